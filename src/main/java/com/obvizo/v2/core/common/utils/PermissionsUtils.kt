package com.obvizo.v2.core.common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.languages.Languages

/**
 * Checks of the runtime permissions
 */
object PermissionsUtils {

    /**
     * Answer of the popup proposing to allow the camera in the settings of the application
     */
    interface CameraPermissionSettingsPopupListener {
        fun onSettingsRedirectionClicked()
        fun onCancel()
    }

    private fun isPermissionGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun isCameraPermissionGranted(): Boolean = isPermissionGranted(Manifest.permission.CAMERA)

    /**
     * A capture by the camera application needs the camera permission only when the application declares it
     *
     * @return true when the camera application may be asked for a capture
     */
    @JvmStatic
    fun isCameraPermissionForCaptureMediaGranted(): Boolean =
        !isPermissionDeclaredInManifest(Manifest.permission.CAMERA) || isCameraPermissionGranted()

    /**
     * @return true when the media taken may be written in the shared storage
     */
    @JvmStatic
    fun isStoragePermissionForMediaGranted(): Boolean = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * @return true when the manifest of the application declares [permission]
     */
    @JvmStatic
    fun isPermissionDeclaredInManifest(permission: String): Boolean {
        val context = GBApplication.getAppContext()
        // Only the permissions declared by this application's own package are read.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        // A null list means no permission is declared.
        return packageInfo.requestedPermissions?.contains(permission) ?: false
    }

    /**
     * When the camera permission can no longer be asked (denied for good), proposes to open the settings of the
     * application to allow it
     */
    @JvmStatic
    fun showPermissionCameraOnSettingsPopupIfNeeded(context: Context, listener: CameraPermissionSettingsPopupListener) {
        // Shown only from an activity, when the permission is not granted and no rationale is due.
        // No rationale is also due before the first request, so the popup can appear then too.
        if (context !is Activity || isCameraPermissionGranted()
            || ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
            return
        }
        AlertDialog.Builder(context)
            .setMessage(Languages.getPermissionCameraSettings())
            .setPositiveButton(Languages.getOk()) { _, _ ->
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                )
                // The listener is told after the settings screen has been started.
                listener.onSettingsRedirectionClicked()
            }
            .setNegativeButton(Languages.getCancel()) { _, _ -> listener.onCancel() }
            .setOnCancelListener { listener.onCancel() }
            .show()
    }
}
