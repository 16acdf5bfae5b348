/*
 * Connects a WebView's page events to the app. Console messages go to the app log by level, and
 * JavaScript alerts become native dialogs. Geolocation and camera requests are granted from the
 * app's own permission state, and file inputs are served through the media picker, the camera or
 * the gallery. Each answer goes back to the page through the object the WebView hands in
 * (JsResult, GeolocationPermissions.Callback, PermissionRequest or ValueCallback), sometimes only
 * after ActivityResultManager returns an asynchronous permission or picker result.
 * launchPickOrCaptureMedia is the shared last step for the camera and picker branches of the file
 * chooser.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.obvizo.v2.core.common.utils.activityresult.ActivityResultManager;
import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts;
import com.obvizo.v2.core.common.utils.activityresult.PickOrCaptureMediaRequest;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import kotlin.Unit;

public final class CustomWebChromeClient extends WebChromeClient {
    private static final String TAG = CustomWebChromeClient.class.getSimpleName();

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = String.format("[Line: %s] [Id: %s] %s", consoleMessage.lineNumber(), consoleMessage.sourceId(), consoleMessage.message());
        switch (consoleMessage.messageLevel()) {
            case DEBUG:
                GBLog.d(TAG, message);
                break;
            case WARNING:
                GBLog.w(TAG, message);
                break;
            case ERROR:
                GBLog.e(TAG, message);
                break;
            // Levels without their own case, such as LOG and TIP, fall back to verbose logging.
            default:
                GBLog.v(TAG, message);
                break;
        }
        // Returning true tells the WebView the message was handled here, so it does not log it
        // again itself.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // When Utils.isStringValid rejects the message, no dialog is shown but the result is still
        // confirmed, because the page's script stays blocked until the JsResult is answered.
        if (Utils.isStringValid(message)) {
            // The dialog cannot be cancelled, so the OK button is the only way out, and that
            // button always calls result.confirm().
            new AlertDialog.Builder(view.getContext()).setMessage(message)
                    .setPositiveButton(Languages.getOk(), (dialog, which) -> result.confirm())
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            result.confirm();
        }

        // True means the alert is handled here, so the WebView shows no default dialog of its own.
        return true;
    }

    /**
     * Allow to still use geoloc inside a webview if current user granted permission for geoloc in app
     *
     * @param origin   The origin of the web page which initiated the geolocation request.
     * @param callback The callback to propagate the answer to
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The prompt is answered only when the geoloc module is activated and the app already
        // holds foreground location permission. The final false argument means the grant is not
        // retained for later requests.
        if (GBGeolocModuleManager.getInstance().isModuleActivated()
                && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
            callback.invoke(origin, true, false);
        }
    }


    /**
     * Grants a camera request from the web page, asking the app camera permission first if needed
     *
     * @param request the {@link PermissionRequest} object wrapping the metadata about the permission to grant
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // This method acts only on a request for exactly one resource, and that resource must be
        // video capture.
        if (request.getResources() != null && request.getResources().length == 1 &&
                request.getResources()[0].contentEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            if (PermissionsUtils.isCameraPermissionGranted()) {
                request.grant(request.getResources());
            } else {
                // The grant or deny happens later, in the permission callback; the null return
                // only satisfies the Kotlin function type.
                ActivityResultManager.INSTANCE.launchRequestPermission(Manifest.permission.CAMERA, isGranted -> {
                    if (isGranted) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                    return null;
                });
            }
        }
    }

    /**
     * Allow to receive files from javascript inside a webview
     *
     * @return always true, filePathCallback is invoked once the media selection ends
     */
    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptedTypes = null;
        GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType visualMediaType = null;

        if (fileChooserParams != null) {
            acceptedTypes = fileChooserParams.getAcceptTypes();
        }
        if (acceptedTypes != null && acceptedTypes.length == 1) {
            if ("image/*".contentEquals(acceptedTypes[0])) {
                visualMediaType = GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType.PICTURE;
            }
            if ("video/*".contentEquals(acceptedTypes[0])) {
                visualMediaType = GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType.VIDEO;
            }
            // Dedicated workflow for take a media (picture or video) with the camera
            if (visualMediaType != null) {
                // If camera permission for capture is already held, the picker opens at once;
                // otherwise the user first chooses between camera and gallery.
                if (PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
                    launchPickOrCaptureMedia(filePathCallback, visualMediaType);
                } else {
                    // Let the user choose between camera and gallery, asking the camera permission if needed
                    final GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType finalVisualMediaType = visualMediaType;
                    MediaUtils.INSTANCE.showMediaTypeChoicePopup(
                            webView.getContext(),
                            MediaUtils.MediaType.PICTURE,
                            new MediaUtils.MediaGetterListener() {
                                @Override
                                public void onMediaGetterSelected(@NonNull MediaUtils.MediaGetterType mediaGetterType) {
                                    if (mediaGetterType == MediaUtils.MediaGetterType.CAMERA) {
                                        if (PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
                                            launchPickOrCaptureMedia(filePathCallback, finalVisualMediaType);
                                        } else {
                                            ActivityResultManager.INSTANCE.launchRequestPermission(Manifest.permission.CAMERA, isGranted -> {
                                                if (isGranted) {
                                                    launchPickOrCaptureMedia(filePathCallback, finalVisualMediaType);
                                                } else {
                                                    // The WebView expects filePathCallback to be called
                                                    // once per chooser, so a denial still answers with
                                                    // null, meaning no file, before the settings popup
                                                    // is offered.
                                                    filePathCallback.onReceiveValue(null);
                                                    PermissionsUtils.showPermissionCameraOnSettingsPopupIfNeeded(
                                                            webView.getContext(),
                                                            new PermissionsUtils.CameraPermissionSettingsPopupListener() {
                                                                @Override
                                                                public void onSettingsRedirectionClicked() {
                                                                    // Nothing to do
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    // Nothing to do
                                                                }
                                                            }
                                                    );
                                                }
                                                return null;
                                            });
                                        }
                                    } else {
                                        // Galerie/Photothèque
                                        launchPickOrCaptureMedia(filePathCallback, finalVisualMediaType);
                                    }
                                }

                                @Override
                                public void onMediaGetterDismissed() {
                                    // Dismissing the popup without a choice also answers the page
                                    // with null.
                                    filePathCallback.onReceiveValue(null);
                                }
                            }
                    );
                }
                // True tells the WebView that filePathCallback will be answered by this flow, and
                // it also skips the gallery fallback below.
                return true;
            }
        }

        // Fallback: a multi-select from the gallery. The returned list is copied into the Uri
        // array that the WebView expects, so a list of size zero becomes a zero-length array.
        ActivityResultManager.INSTANCE.launchGetMultipleContentFromGallery(uris -> {
            Uri[] uriArray = new Uri[uris.size()];
            uris.toArray(uriArray);
            filePathCallback.onReceiveValue(uriArray);
            // Unit.INSTANCE is the value this Kotlin function type has to return.
            return Unit.INSTANCE;
        });
        return true;
    }

    /**
     * Builds a pick-or-capture request and passes its single URI result to the WebView callback.
     */
    private void launchPickOrCaptureMedia(
            ValueCallback<Uri[]> fileValueCallback,
            GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType visualMediaType
    ) {
        ActivityResultManager.INSTANCE.launchPickOrCaptureMedia(
                new PickOrCaptureMediaRequest.Builder()
                        .setProvideCaptureUri(PermissionsUtils.isCameraPermissionForCaptureMediaGranted())
                        .setMediaType(visualMediaType)
                        .build(),
                uri -> {
                    // A null uri becomes a null array, the WebView's answer for no file; a
                    // non-null uri is wrapped in a one-element array.
                    final Uri[] resultData = uri != null ? new Uri[]{uri} : null;
                    fileValueCallback.onReceiveValue(resultData);
                    return null;
                }
        );
    }

}
