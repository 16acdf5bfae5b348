/*
 * Builds the activity-result contract that lets the user either pick a photo or video from the
 * system picker or capture a new one with the camera. createIntent stores the request and, when
 * asked, creates a fresh capture uri. It returns either a plain picker intent or a chooser that
 * also offers the camera. parseResult reads the uri back from the result intent and falls back to
 * the stored capture uri. So createIntent must run on the same contract instance before
 * parseResult, and the helper getClipDataUris collects every uri a picker may return.
 */
package com.obvizo.v2.core.common.utils.activityresult

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.MediaUtils
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.data.languages.Languages

class GBActivityResultContracts {

    companion object {

        /**
         * Gathers the URIs of an [Intent]: the one in [Intent.data] and the ones in its [ClipData]
         * ([Intent.clipData]).
         */
        internal fun Intent.getClipDataUris(): List<Uri> {

            // Use a LinkedHashSet to maintain any ordering that may be
            // present in the ClipData
            val resultSet = LinkedHashSet<Uri>()
            // Intent.data is added first, so it leads the list ahead of any ClipData items.
            data?.let { data ->
                resultSet.add(data)
            }
            val clipData = clipData
            // Returns early only when there is neither a data uri nor ClipData; a data uri with no
            // ClipData still reaches the final copy below.
            if (clipData == null && resultSet.isEmpty()) {
                return emptyList()
            } else if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    // Items that carry no uri are skipped, and the set drops repeats, so data = A
                    // with clip items [A, B] yields [A, B].
                    val uri = clipData.getItemAt(i).uri
                    if (uri != null) {
                        resultSet.add(uri)
                    }
                }
            }
            return ArrayList(resultSet)
        }
    }

    /**
     * Contract that lets the user pick a photo or video,
     * or take one with the camera when a capture uri is provided.
     */
    class PickOrCaptureMediaResultContract : ActivityResultContract<PickOrCaptureMediaRequest, Uri?>() {

        /**
         * Written by createIntent and read by parseResult; it is the only state linking the launch
         * of the intent to the reading of its result.
         */
        private var pickOrCaptureMediaRequest: PickOrCaptureMediaRequest? = null

        enum class VisualMediaType {
            PICTURE,
            VIDEO
        }

        override fun createIntent(context: Context, input: PickOrCaptureMediaRequest): Intent {

            // The same request object the caller passed in is kept, and its captureUri is written
            // here.
            pickOrCaptureMediaRequest = input

            if(input.provideCaptureUri){
                // captureUri stays null if generateCaptureUri fails, and then the chooser below is
                // skipped.
                pickOrCaptureMediaRequest?.captureUri = generateCaptureUri(input.mediaType)
            }
            val pickMediaIntent = this.createPickMediaIntent(context, input.mediaType)

            // pickOrCaptureMediaRequest is set if createIntent is called,
            // captureUri is not null, only if provideCaptureUri is true.
            val capturePhotoOrVideoIntent = pickOrCaptureMediaRequest?.captureUri?.let {
                when (input.mediaType) {
                    VisualMediaType.PICTURE -> createCapturePhotoIntent(it)
                    VisualMediaType.VIDEO -> createCaptureVideoIntent(it)
                }
            } ?: return pickMediaIntent

            // With a capture uri, the picker becomes the chooser's main target, and the camera
            // intent is added as an extra initial choice.
            return Intent.createChooser(pickMediaIntent, when(input.mediaType){
                VisualMediaType.PICTURE -> Languages.getSelectOrTakePhoto()
                VisualMediaType.VIDEO -> Languages.getSelectOrTakeVideo()
            }).apply {
                // allow to take a photo/video from the chooser directly
                putExtra( Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(capturePhotoOrVideoIntent) )
            }
        }

        /**
         * Any exception from MediaUtils.createMediaUri is logged and turned into null, so
         * createIntent falls back to the picker alone instead of failing.
         */
        private fun generateCaptureUri(visualMediaType: VisualMediaType): Uri?{
            return try {
                MediaUtils.createMediaUri(when(visualMediaType){
                    VisualMediaType.PICTURE -> MediaUtils.MediaType.PICTURE
                    VisualMediaType.VIDEO -> MediaUtils.MediaType.VIDEO
                })
            } catch (e: Exception){
                GBLog.e(getTAG(), "Impossible to generate capture uri $e")
                null
            }
        }

        /**
         * Delegates to the AndroidX PickVisualMedia contract so the picker intent is limited to
         * images only or videos only.
         */
        private fun createPickMediaIntent(context: Context, mediaType: VisualMediaType): Intent {

            val mediaTypeForIntent = when (mediaType) {
                VisualMediaType.PICTURE -> ActivityResultContracts.PickVisualMedia.ImageOnly
                VisualMediaType.VIDEO -> ActivityResultContracts.PickVisualMedia.VideoOnly
            }
            return ActivityResultContracts.PickVisualMedia()
                .createIntent(
                    context, PickVisualMediaRequest.Builder()
                        .setMediaType(mediaTypeForIntent)
                        .build()
                )
        }

        private fun createCaptureVideoIntent(captureUri: Uri): Intent {
            return Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra( MediaStore.EXTRA_OUTPUT, captureUri )
        }

        /**
         * EXTRA_OUTPUT tells the camera app where to write the photo, which is the uri parseResult
         * falls back to.
         */
        private fun createCapturePhotoIntent(captureUri: Uri): Intent {
            return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra( MediaStore.EXTRA_OUTPUT, captureUri )
        }

        /**
         * Returns null for any non-OK result. On OK it takes the intent's data uri, then the first
         * ClipData uri, and finally the stored capture uri when the result intent carries no uri,
         * as camera apps writing to EXTRA_OUTPUT may do.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            val uriProviderFromPickOrCamera = if (resultCode == Activity.RESULT_OK) {
                intent?.let {
                    it.data ?: it.getClipDataUris().firstOrNull()
                } ?: pickOrCaptureMediaRequest?.captureUri
            } else {
                null
            }
            return uriProviderFromPickOrCamera
        }
    }
}
