/*
 * Holds the options for one pick-or-capture launch: media type, whether to offer the camera, and
 * the capture uri. The public builder sets the first two. Setters are internal, so outside this
 * module the fields can only be read.
 */
package com.obvizo.v2.core.common.utils.activityresult

import android.net.Uri

class PickOrCaptureMediaRequest {

    /**
     * Null in every built request; the contract's createIntent fills it when provideCaptureUri is
     * true.
     */
    var captureUri: Uri? = null
        internal set

    /**
     * When false, the contract shows only the media picker.
     */
    var provideCaptureUri: Boolean = false
        internal set

    var mediaType: GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType =
        GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType.PICTURE
        internal set

    class Builder{

        private var captureUri: Uri? = null

        private var provideCaptureUri: Boolean = false

        private var mediaType: GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType =
            GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType.PICTURE

        fun setMediaType(mediaType: GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType): Builder{
            this.mediaType = mediaType
            return this
        }

        fun setProvideCaptureUri(provideCaptureUri: Boolean): Builder{
            this.provideCaptureUri = provideCaptureUri
            return this
        }

        /**
         * Copies the builder's values into a new request; mediaType defaults to PICTURE if
         * setMediaType was never called.
         */
        fun build(): PickOrCaptureMediaRequest{
            return PickOrCaptureMediaRequest().apply {
                this.mediaType = this@Builder.mediaType
                this.captureUri = this@Builder.captureUri
                this.provideCaptureUri = this@Builder.provideCaptureUri
            }
        }
    }
}
