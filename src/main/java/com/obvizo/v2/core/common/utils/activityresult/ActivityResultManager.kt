/*
 * Registers one set of activity result launchers for each AppCompatActivity, and routes results to
 * caller-supplied callbacks from one app-wide object. Registration builds a Launchers record and
 * appends it to a shared list. Unregistering removes that record again. Each launch function first
 * stores its callback in a field shared by every activity, then launches through the most recently
 * registered record. So a second launch of the same kind before the first returns replaces the
 * first callback. Registration must happen while the activity is still being created, because
 * AndroidX rejects launcher registration once the lifecycle has reached STARTED.
 */
package com.obvizo.v2.core.common.utils.activityresult

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.Utils

/**
 * This class use to launch activity result requests in the whole app with a single class.
 * It is related to the activity lifecycle, so in order to use it in an activity you need
 * to register for activity result in the invoked activity and unregister it while destroying.
 * Otherwise the requests will not be received.
 *
 * I had add a basic implementation of some types of requests.
 * You can add any implementation from [ActivityResultContracts] if needed.
 */
object ActivityResultManager {
    /**
     * Kept in registration order, so the last element is always the record that launches use.
     */
    private val launchersList: ArrayList<Launchers> = arrayListOf()

    /**
     * Each result lambda reads these fields when the result arrives, not when it is registered, so
     * a result goes to whichever callback was stored last for its request type.
     */
    private var mediaUriCallback: (Uri?) -> Unit = {}
    private var multipleContentCallback: (List<Uri>) -> Unit = { _ -> }
    private var cameraPictureCallback: (Boolean) -> Unit = { _ -> }
    private var cameraVideoCallback: (Bitmap?) -> Unit = { _ -> }
    private var permissionRequestCallback: (Boolean) -> Unit = { _ -> }
    private var multiplePermissionRequestCallback: (Map<String, Boolean>) -> Unit = {}
    private var simpleActivityResultLauncherRequestCallback: (ActivityResult) -> Unit = {}
    private var pickOrCaptureMediaRequestCallback: (Uri?) -> Unit = {}


    /**
     * An Activity that is not an AppCompatActivity is silently skipped, and later launches then
     * use whatever record was registered before it.
     */
    fun registerForActivityResult(activity: Activity) {
        if (activity is AppCompatActivity) {
            // Arguments are positional, so their order must match the Launchers constructor: the
            // custom pick-or-capture launcher is seventh and StartActivityForResult is eighth.
            val launchers = Launchers(
                activity.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                    mediaUriCallback.invoke(uri)
                },

                activity.registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uriList ->
                    multipleContentCallback.invoke(uriList)
                },

                activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                    cameraPictureCallback.invoke(success)
                },

                activity.registerForActivityResult(ActivityResultContracts.TakeVideo()) { thumbnail ->
                    cameraVideoCallback.invoke(thumbnail)
                },

                activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                    permissionRequestCallback.invoke(isGranted)
                },

                activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { allPermissionsGranted ->
                    multiplePermissionRequestCallback.invoke(allPermissionsGranted)
                },

                activity.registerForActivityResult(GBActivityResultContracts.PickOrCaptureMediaResultContract()) { uri ->
                    pickOrCaptureMediaRequestCallback.invoke(uri)
                },

                activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                    simpleActivityResultLauncherRequestCallback.invoke(activityResult)
                },

                activity.hashCode()
            )
            // Registering the same activity twice adds two records with the same id.
            launchersList.add(launchers)
        }
    }

    /**
     * Only the first record whose id equals the activity's hashCode is removed, so two
     * registrations need two unregister calls.
     */
    fun unRegisterActivity(activity: Activity) {
        if (activity is AppCompatActivity) {
            launchersList.find { it.id == activity.hashCode() }?.let { launchers ->
                launchersList.remove(launchers)
            }
        }
    }

    /**
     * id is the owning activity's hashCode(), which is how unRegisterActivity finds the record to
     * remove.
     */
    private data class Launchers(
        val mediaResultLauncher: ActivityResultLauncher<PickVisualMediaRequest>?,
        val multipleContentResultLauncher: ActivityResultLauncher<String>,
        val cameraPictureResultLauncher: ActivityResultLauncher<Uri>?,
        val cameraVideoResultLauncher: ActivityResultLauncher<Uri>?,
        val permissionResultLauncher: ActivityResultLauncher<String>?,
        val multiplePermissionResultLauncher: ActivityResultLauncher<Array<String>>?,
        val pickOrCaptureMediaResultLauncher: ActivityResultLauncher<PickOrCaptureMediaRequest>?,
        val simpleActivityResultLauncher: ActivityResultLauncher<Intent>,
        val id: Int
    )


    fun launchGetMediaFromGallery(
        mediaType: String = "image/*",
        callback: (Uri?) -> Unit
    ) {
        val mediaRequestType =
            if (mediaType == "video/*") ActivityResultContracts.PickVisualMedia.VideoOnly
            else ActivityResultContracts.PickVisualMedia.ImageOnly

        /**
         * The callback is set before the launch. If no record exists, the launch is skipped and
         * this callback is never invoked.
         */
        mediaUriCallback = callback

        launchersList.getLastItem()?.mediaResultLauncher?.launch(
            PickVisualMediaRequest.Builder().setMediaType(mediaRequestType).build()
        )
    }


    fun launchGetMultipleContentFromGallery(callback: (List<Uri>) -> Unit) {
        multipleContentCallback = callback
        launchersList.getLastItem()?.multipleContentResultLauncher?.launch("*/*")
    }

    fun launchTakePicture(
        uri: Uri,
        callback: (Boolean) -> Unit
    ) {
        cameraPictureCallback = callback
        // TakePicture writes the photo into the given uri and reports true to the callback only if
        // the image was saved.
        launchersList.getLastItem()?.cameraPictureResultLauncher?.launch(uri)
    }

    fun launchTakeVideo(
        uri: Uri,
        callback: (Bitmap?) -> Unit
    ) {
        cameraVideoCallback = callback
        // TakeVideo saves the recording into uri and passes a thumbnail Bitmap, which may be null,
        // to the callback.
        launchersList.getLastItem()?.cameraVideoResultLauncher?.launch(uri)
    }

    fun launchRequestPermission(
        permission: String,
        callback: (Boolean) -> Unit,
    ) {
        permissionRequestCallback = callback
        launchersList.getLastItem()?.permissionResultLauncher?.launch(permission)
    }

    fun launchRequestMultiplePermission(
        permissions: Array<String>,
        callback: (Map<String, Boolean>) -> Unit,
    ) {
        multiplePermissionRequestCallback = callback
        // The callback receives a map from each requested permission to whether it was granted.
        launchersList.getLastItem()?.multiplePermissionResultLauncher?.launch(permissions)
    }

    /**
     * This function will execute the request of storage permission depends on Utils.has_API29()
     *
     * @param successCallback - will give true as a parameter if the permission was accepted.
     */
    fun launchRequestStoragePermission(successCallback: (Boolean) -> Unit) {
        // The permission is requested only when Utils.has_API29() is false and
        // WRITE_EXTERNAL_STORAGE is declared in the manifest. Otherwise the callback answers
        // immediately without any prompt.
        if (!Utils.has_API29()) {
            if (PermissionsUtils.isPermissionDeclaredInManifest(WRITE_EXTERNAL_STORAGE)) {
                // The result is true only if no entry is false. For example,
                // {WRITE_EXTERNAL_STORAGE=false} gives false, and an empty map gives true.
                launchRequestMultiplePermission(
                    arrayOf(WRITE_EXTERNAL_STORAGE),
                    callback = { result ->
                        successCallback(!result.containsValue(false))
                    })
            } else {
                successCallback(false)
            }
        } else {
            successCallback(true)
        }
    }

    fun launchPickOrCaptureMedia(
        pickOrCaptureMediaRequest: PickOrCaptureMediaRequest,
        callback: (Uri?) -> Unit
    ) {
        pickOrCaptureMediaRequestCallback = callback
        // The callback receives the Uri produced by
        // GBActivityResultContracts.PickOrCaptureMediaResultContract, or null.
        launchersList.getLastItem()?.pickOrCaptureMediaResultLauncher?.launch(pickOrCaptureMediaRequest)
    }

    fun launchActivityForResult(
        intent: Intent,
        callback: (ActivityResult) -> Unit
    ) {
        simpleActivityResultLauncherRequestCallback = callback
        // The full ActivityResult, with its result code and data Intent, is passed through
        // unchanged.
        launchersList.getLastItem()?.simpleActivityResultLauncher?.launch(intent)
    }

    /**
     * Returns the last element, or null when the list is null or empty. This is what makes every
     * launch a no-op when no activity is registered.
     */
    private fun <T> List<T>?.getLastItem(): T? {
        return if (!this.isNullOrEmpty())
            this[this.lastIndex]
        else null
    }
}
