/*
 * Hosts plugin HTML pages in a WebView and links them to native features such as navigation, media
 * capture, location, storage, HTTP requests and user data. Commands arrive either as URLs handed
 * to interpretUrl or as calls on the JavaScript interface registered in init. Each command is
 * honoured only when the matching access flag in the section's PluginParams is set. Results go
 * back to the page through loadUrl with "javascript:" strings that call page callbacks. init must
 * run before any other call because pluginSettings is lateinit, and getFinalData rewrites every
 * HTML string loaded through loadData or loadDataWithBaseURL. Three flags, set by onPageFinish and
 * cleared by manageOnPageFinished and onResume (onPause re-arms the appear flag), make the page's
 * load event fire once per finished page and its appear events once per pause–resume cycle.
 */
package com.obvizo.v2.core.common.views

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.music.MusicService
import com.obvizo.v2.core.common.utils.CustomWebChromeClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.PrintUtils
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.activityresult.ActivityResultManager
import com.obvizo.v2.core.common.utils.ui.ImageUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.PluginFilesManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.html.PluginConstants
import com.obvizo.v2.core.html.fragments.CustomClassicFragment
import com.obvizo.v2.core.html.helpers.PluginLinkHelper
import com.obvizo.v2.core.html.helpers.PluginRequestHelper
import com.obvizo.v2.core.html.helpers.PluginStorageHelper
import com.obvizo.v2.core.html.helpers.PluginUserHelper
import com.obvizo.v2.core.html.network.HttpRequestAsyncTask
import com.obvizo.v2.core.html.network.PluginHttpRequestAsyncTask
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.core.html.utils.PluginUtils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements GeolocationListener for location results and PluginHttpRequestCallback for requests
 * started by PluginRequestHelper, so both kinds of result report back through this view.
 */
open class PluginWebView : ObservableWebView, LifecycleObserver, TimeoutableLocationListener.GeolocationListener, PluginHttpRequestAsyncTask.PluginHttpRequestCallback {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val TAG = "PluginWebView"
    /**
     * Timeout in milliseconds (10 s) handed to TimeoutableLocationListener for each location
     * request.
     */
    private val LOCATION_TIMEOUT = 10000L
    /**
     * Starting JPEG quality for picked images; loadImageToWebView lowers it when the output is too
     * large.
     */
    private val IMAGE_COMPRESS_QUALITY = 80
    /**
     * The view's context must be an Activity; any other context makes this cast throw
     * ClassCastException while the view is being constructed.
     */
    private val activity : Activity = context as Activity

    /**
     * Read from the section settings in init; when true, onPause turns JavaScript off and onResume
     * turns it back on.
     */
    private var mDisableBackgroundJavascript = false

    /**
     * Non-null while a location request is pending; startLocation starts nothing new until
     * onLocationFailed or onLocationChanged sets it back to null.
     */
    private var locationManager :LocationManager? = null
    /**
     * Both observers are created once in observeUserEvents, whose null checks keep a second init
     * call from registering them again.
     */
    private var mUserEventTypeObserver : Observer<GBApiUserHelper.UserEventType>? = null
    private var mUserUpdatedObserver : Observer<Boolean>? = null

    /**
     * True once the page reports 100 % progress or the fragment variant of onPageFinish runs; it
     * gates all load and appear events.
     */
    private var mPageFinishedLoading = false
    /**
     * Set together with mPageFinishedLoading and cleared by manageOnPageFinished, so the load
     * callbacks run once per finished page.
     */
    private var mShouldSendOnLoad = false
    /**
     * Starts true and is re-armed by every onPause, so the first finished load and each resume
     * after a pause send the appear callbacks once.
     */
    private var mShouldSendOnAppear = true

    //This value is needed to track the USER event changes so we should not call the onUserUpdate if is not related with a 'UserEventType' change.
    private var mUserEventType : GBApiUserHelper.UserEventType = GBApiUserHelper.UserEventType.UNKNOWN

    // For getMedia :
    private var mCapturedImageURI: Uri? = null                  // URI of the media captured with the camera

    /**
     * Holds section id, sub-section index and access flags; reading sectionId, subSectionIndex or
     * pluginParams before init throws UninitializedPropertyAccessException.
     */
    private lateinit var pluginSettings: PluginSettings

    /**
     * Page address reported as href in _GB; null or empty falls back to the section URL in
     * gbHrefFinal.
     */
    private var gbHref: String? = null
    /**
     * Copied key by key into the params object of _GB by getGbNavigationParams.
     */
    private var pageParams: Map<String, Any?>? = null

    /**
     * Created in init against MusicService; getPlayingLivePLusSectionParams reads playback only
     * while this browser is connected.
     */
    private var mMediaBrowser: MediaBrowserCompat? = null

    /**
     * Connection events install or remove the activity's MediaControllerCompat, which
     * getPlayingLivePLusSectionParams later fetches with getMediaController; failures only show a
     * toast with the localized error title.
     */
    private val mConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            try {
                // mMediaBrowser is assigned in init before it can connect, so the assertion holds
                // whenever this callback runs.
                val mediaController = MediaControllerCompat(context, mMediaBrowser!!.sessionToken)
                MediaControllerCompat.setMediaController(activity, mediaController)
            } catch (e: RemoteException) {
                Toast.makeText(context, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show()
            }

        }

        override fun onConnectionSuspended() {
            MediaControllerCompat.setMediaController(activity, null)
        }

        override fun onConnectionFailed() {
            Toast.makeText(context, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Scans the &-separated pairs of a navigation URL for the first key equal to postparams in any
     * letter case and returns its value with single quotes turned into double quotes, so a page
     * can write JSON inside a URL: "page=a&postparams={'id':3}" gives {"id":3}. Returns an empty
     * string when no such key exists.
     */
    private fun extractParams(url: String): String {
        val arr = url.split("&").toTypedArray()
        for (anArr in arr) {
            val param = anArr.split("=").toTypedArray()
            if (param[0].equals("postparams", ignoreCase = true)) {
                return param[1].replace("'", "\"")
            }
        }
        return ""
    }

    /**
     * Camera capture asks for the camera permission when PermissionsUtils reports it missing; the
     * library branches open the gallery picker without asking. When a request is needed, capture
     * starts only if every requested permission was granted, and on denial nothing is sent back to
     * the page.
     */
    private fun getMedia(type: PluginConstants.GBGetMediaType, source: PluginConstants.GBGetMediaSource) {
        val neededPermissions = ArrayList<String>()
        if (!PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
            neededPermissions.add(Manifest.permission.CAMERA)
        }
        if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) { // Photo case
            if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera) { // From camera
                if (neededPermissions.size > 0) {
                    ActivityResultManager.launchRequestMultiplePermission(neededPermissions.toTypedArray()) { successMap ->
                        if (!successMap!!.containsValue(false)) {
                            getPictureFromCamera()
                        }
                    }
                } else {
                    getPictureFromCamera()
                }

            } else { // From library
                // A null Uri from the picker reaches loadImageToWebView, which reports it to the
                // page as a cancellation.
                ActivityResultManager.launchGetMediaFromGallery { uri ->
                    loadImageToWebView(uri)
                }
            }
        } else { // Video case
            if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera) { // From camera
                if (neededPermissions.size > 0) {
                    ActivityResultManager.launchRequestMultiplePermission(neededPermissions.toTypedArray()) { successMap ->
                        if (!successMap!!.containsValue(false)) {
                            getVideoFromCamera()
                        }
                    }
                } else {
                    getVideoFromCamera()
                }

            } else { // From library
                // The video picker is limited to video MIME types; loadVideoToWebView copies the
                // chosen file into plugin media storage.
                ActivityResultManager.launchGetMediaFromGallery("video/*") { uri ->
                    loadVideoToWebView(uri)
                }
            }
        }
    }

    /**
     * Routes a URL coming from the page to a native action. Tests run in order and the first match
     * wins. Each custom-scheme command also needs its access flag, and anything unmatched,
     * including commands whose flag is off, goes to checkInternalLink. Returns false in three
     * cases only: a local PDF absent from the section's file list, a local file whose extension is
     * not html, or an external http link that no internal route handles while the section disables
     * the custom browser. Every other path returns true.
     */
    fun interpretUrl(urlToInterpret: String): Boolean {

        var url = urlToInterpret
        try{
            // Matching uses the decoded text; if decoding throws, the raw URL is used. Several
            // branches still pass the raw urlToInterpret on.
            url = URLDecoder.decode(urlToInterpret, "UTF-8")
        }catch (e:UnsupportedEncodingException){
            GBLog.e(TAG, "Impossible to decode URL", e)
        }

        if(url.startsWith("file://")){
            if (url.endsWith(".pdf")) {
                // fileId is the URL with the plugins base URL removed, where the base URL is used
                // as a regular expression so its dots match any character. The first declared
                // section file whose path contains that id is opened as a PDF.
                val arraySet = Settings.getArrayStringValuesFromJson(Settings.getGbsettingsSections(sectionId), "files")
                val fileId = PluginFilesManager.getInstance().getPluginsBaseUrl(sectionId).toRegex().replaceFirst(url, "")
                var filePath: String? = null
                for (url in arraySet) {
                    if (url.contains(fileId)) {
                        filePath = url
                        break
                    }
                }
                if (filePath != null) {
                    PluginFilesManager.getInstance().openPDFFile(activity as Context, filePath)
                } else {
                    return false
                }
            } else if (url.contains(PluginFilesManager.getInstance().getPluginsBaseUrl(sectionId)+"/")||url.endsWith(".html")){
                val pattern = Pattern.compile("\\?")
                val urlParts = pattern.split(url,2).toList()
                val fileNames = urlParts[0].split("/").toTypedArray()
                val fileName = fileNames[fileNames.size-1]
                val fileNameSplit = fileName.split(".").toTypedArray()
                if (fileName.contains(".") && fileNameSplit[fileNameSplit.size-1] != "html") {
                    return false
                } else {
                    val getParams = if (urlParts.size>1) "?"+urlParts[1] else ""
                    checkInternalLink(Settings.getBaseUrl()+"/"+Settings.getGbsettingsSectionRewritedurl(sectionId)+"/"+fileName+getParams)
                }
            } else {
                val fileName = url.replace("file://", "")
                val newUrl : String = GBLinksManager.getAppBaseURL() + fileName
                checkInternalLink(newUrl)
            }
        }
        else if(url.startsWith("intent://")){
            IntentUtils.processIntentUri(activity, url)
        }
        else if (pluginParams.BROWSER_ACCESS && url.startsWith("obvizo://openExternal")) {
            PluginLinkHelper.startExternalBrowser(activity, urlToInterpret)
        }
        else if (pluginParams.OPEN_PDF_ACCESS && urlToInterpret.endsWith(".pdf") && !Utils.isDocEmbedded(urlToInterpret)){
            if (Utils.isDocEmbedded(this.url)){
                IntentUtils.doActionView(activity, urlToInterpret)
            }else{
                IntentUtils.startInternalBrowser(activity, "https://docs.google.com/gview?embedded=true&url="+urlToInterpret, sectionId)
            }

        }
        else if (pluginParams.BROWSER_ACCESS && url.startsWith("http")) {
            if (!GBLinksManager
                    .instance()
                    .processInternalLink(url, GBLinkContextBundle.createWebviewContext(activity, url, sectionId))) {

                if (Settings.getGbsettingsSectionsDisablecustombrowser(sectionId)){
                    return false
                }

                PluginLinkHelper.startCustomBrowser(activity, url, sectionId)
            }
        }
        else if (pluginParams.GOOGLEPLAY_ACCESS && url.contains("market://")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
        }
        else if (pluginParams.MAIL_ACCESS && url.startsWith("mailto:")) {
            PluginLinkHelper.startMail(activity, urlToInterpret)
        }
        else if (pluginParams.TEL_ACCESS && url.startsWith("tel:")) {
            PluginLinkHelper.startTel(activity, url)
        }
        else if (pluginParams.SMS_ACCESS && url.startsWith("smsto:")) {
            PluginLinkHelper.startSMSTo(activity, url)
        }
        else if (pluginParams.SMS_ACCESS && url.startsWith("sms:")) {
            PluginLinkHelper.startSMS(activity, url)
        }
        else if (pluginParams.MAPS_ACCESS && url.startsWith("obvizo://maps")) {
            PluginLinkHelper.startMap(activity, url)
        }
        else if (pluginParams.OPENAPP_ACCESS && url.startsWith("obvizo://openapp")) {
            PluginLinkHelper.startApp(activity, url, sectionId)
        }
        else if (pluginParams.GOTOSECTION_ACCESS && url.startsWith("obvizo://gotosection")) {
            PluginLinkHelper.startSection(activity, url, sectionId)
        }
        else if (pluginParams.LOCATION_ACCESS && url.startsWith("obvizo://getlocation")) {
            startLocation()
        }
        else if (pluginParams.NAVIGATION_PUSH_ACCESS && url.startsWith("obvizo://navigate.push")) {
            goPush(url, extractParams(url))
        }
        else if (pluginParams.NAVIGATION_MODAL_ACCESS && url.startsWith("obvizo://navigate.modal")) {
            goModal(url, extractParams(url))
        }
        else if (pluginParams.NAVIGATION_BACK_ACCESS && url.startsWith("obvizo://navigate.back")) {
            onBackClicked()
        }
        else if (pluginParams.MEDIA_ACCESS && url.startsWith("obvizo://getmedia")) {
            getMedia(url)
        }
        else if (pluginParams.GET_PREFERENCES_ACCESS && url.startsWith("obvizo://getpreference")) {
            getPreferences(url)
        }
        else if (pluginParams.SET_PREFERENCES_ACCESS && url.startsWith("obvizo://setpreference")) {
            setPreferences(url)
        }
        else if (pluginParams.HTTPREQUEST_ACCESS && url.startsWith("obvizo://request")) {
            // Gets the raw URL because startHttpRequest extracts and decodes the target url
            // parameter itself; post data is empty on this route.
            startHttpRequest(urlToInterpret, "")
        }
        else if (pluginParams.GET_REACHABILITY_ACCESS && url.startsWith("obvizo://getreachability")) {
            getReachability()
        }
        else if (pluginParams.ALERT_ACCESS && url.startsWith("obvizo://alert")) {
            showAlert(url)
        }
        else if (pluginParams.PRINT_ACCESS && url.startsWith("obvizo://print")) {
            PrintUtils.createPrintJob(activity, this)
        }
        else if (pluginParams.SHARE_ACCESS && url.startsWith("obvizo://share")) {
            share(url)
        }
        else if (pluginParams.CREATE_SECTION_ACCESS && url.startsWith("obvizo://createsection")) {
            PluginLinkHelper.createSection(activity, url, sectionId)
        }
        else if (pluginParams.GET_TIMEZONE_OFFSET && url.startsWith("obvizo://gettimezoneoffset")) {
            getTimezoneOffset()
        }
        else if (pluginParams.GET_PLAYING_LIVE_SECTION_ACCESS && url.startsWith("obvizo://getplayingliveplussectionparams")) {
            getPlayingLivePLusSectionParams()
        }
        else if (pluginParams.GET_USER_INFO && url.startsWith("obvizo://getuser")) {
            getUserInfos()
        }
        else {
            // Falls back to the raw URL, so disabled commands and unknown schemes are still tried
            // as internal links or external intents.
            checkInternalLink(urlToInterpret)
        }

        return true
    }

    /**
     * Must be called once before the view is used. Reads the section's background-JavaScript and
     * zoom flags, registers the bridge object, allows media to play without a user gesture,
     * creates the media browser, subscribes to user LiveData and installs the chrome client.
     */
    fun init(pluginSettings: PluginSettings) {
        this.pluginSettings = pluginSettings

        mDisableBackgroundJavascript = Settings.getGBSettingsSectionsDisablebackgroundjavascript(pluginSettings.sectionId)

        // Enables pinch zoom while hiding the on-screen zoom buttons.
        if(Settings.getGbsettingsSectionsWebviewzoomenabled(pluginSettings.sectionId)){
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
        }

        // WebView exposes an added interface only from the next page load on, so this has to
        // happen before the first page loads; page scripts then reach the bridge as
        // window.Android.
        addJavascriptInterface(gbPostInterface(activity), GBPOST_JAVASCRIPT_INTERFACE_NAME)

        settings.mediaPlaybackRequiresUserGesture = false
        mMediaBrowser = MediaBrowserCompat(context,
                ComponentName(context, MusicService::class.java),
                mConnectionCallback, null)

        // Requires the context to be a LifecycleOwner, because observeUserEvents casts it.
        observeUserEvents()

        webChromeClient = CustomWebChromeClient()
    }

    /**
     * A null section id becomes an empty string for every lookup and preference key.
     */
    private val sectionId: String
        get() = pluginSettings.sectionId ?: ""

    private val subSectionIndex
        get() = pluginSettings.subsectionIndex

    private val pluginParams
        get() = pluginSettings.pluginParams

    /**
     * Prepares HTML before it reaches the WebView. Turns quoted "/docs/ paths into absolute app
     * URLs and adds the JavaScript toolkit script tag unless GBJSTK.js is already named. That tag
     * goes right after a bare <head>, or at the very start when there is none. Then adds the
     * gbUserInfo and _GB scripts just before the first </head>; these string replaceFirst calls
     * match literally, and HTML without </head> gets neither script.
     */
    private fun getFinalData(content: String) : String {
        var finalData = content

        // Only paths opened by a double quote are rewritten, e.g. src="/docs/a.css" becomes
        // src="<app base URL>/docs/a.css"; single-quoted or unquoted paths stay relative.
        finalData = finalData.replace("\"/docs/", "\""+GBLinksManager.getAppBaseURL()+"/docs/")

        if (!finalData.contains("GBJSTK.js")) {
            val toInject = "<script type=\"text/javascript\" src=" + PluginFilesManager.getInstance().gbjstkFilePath + "></script>"
            finalData = if(finalData.contains("<head>")) finalData.replaceFirst("<head>", "<head>$toInject")
                        else toInject + finalData
        }

        val toInject = "<script>" + getGbUserInfoScript() + "</script>"
        // The contains check compares the whole generated script, so an identical copy is not
        // added twice but one with different values is.
        if (!finalData.contains(toInject)) {
            finalData = finalData.replaceFirst("</head>", "$toInject</head>")
        }

        finalData = finalData.replaceFirst("(<script>javascript: _GB =)(.*?)(</script>)", "")


        val navigationParams = "<script>" + getGbNavigationParams() + "</script>"
        if (!finalData.contains(navigationParams)) {
            finalData = finalData.replaceFirst("</head>", "$navigationParams</head>")
        }
        return finalData
    }

    /**
     * Both load overrides route HTML through getFinalData; pages loaded with loadUrl are not
     * rewritten.
     */
    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        super.loadData(getFinalData(data), mimeType, encoding)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, getFinalData(data), mimeType, encoding, historyUrl)
    }

    /**
     * Queues the disappear callbacks before JavaScript may be switched off below and before the
     * WebView pauses, and re-arms the appear events for the next onResume.
     */
    override fun onPause() {
        loadUrl(PluginUtils.getSafeCallToJsCallback("gbViewWillDisappear"))
        loadUrl(PluginUtils.getSafeCallToJsCallback("gbViewDidDisappear"))
        mShouldSendOnAppear = true

        if (mDisableBackgroundJavascript) {
            settings.javaScriptEnabled = false
        }
        super.onPause()
    }

    /**
     * JavaScript is switched back on before anything is queued, so the calls below can run.
     * Pending load callbacks go first, then the appear calls if the page has finished.
     */
    override fun onResume() {
        if (mDisableBackgroundJavascript) {
            settings.javaScriptEnabled = true
        }
        super.onResume()

        manageOnPageFinished()

        if (mPageFinishedLoading && mShouldSendOnAppear) {
            loadUrl(PluginUtils.getSafeCallToGbObject("gb.onappear();"))
            loadUrl(PluginUtils.getSafeCallToJsCallback("gbViewWillAppear"))
            loadUrl(PluginUtils.getSafeCallToJsCallback("gbViewDidAppear"))
            mShouldSendOnAppear = false
        }
    }

    /**
     * Captures a photo into a Uri created beforehand. The callback ignores the launcher's result
     * and always reads that stored Uri, then clears the field so a later capture starts fresh.
     */
    private fun getPictureFromCamera() {
        mCapturedImageURI = IntentUtils.createImageUri(activity)
        ActivityResultManager.launchTakePicture(mCapturedImageURI!!) {
            loadImageToWebView(mCapturedImageURI)
            mCapturedImageURI = null
        }
    }

    /**
     * Uses the same Uri factory as photo capture for the video destination.
     */
    private fun getVideoFromCamera() {
        mCapturedImageURI = IntentUtils.createImageUri(activity)
        ActivityResultManager.launchTakeVideo(mCapturedImageURI!!) {
            loadVideoToWebView(mCapturedImageURI)
            mCapturedImageURI = null
        }
    }

    private fun loadVideoToWebView(uri: Uri?) {
        val name = java.lang.Long.toString(System.currentTimeMillis())
        var path: String? = null
        var errorMsg: String? = null
        if (uri == null) {
            errorMsg = "Invalid video"
        } else {
            try {
                DataManager.instance().savePluginDataMedia(activity.contentResolver.openInputStream(uri), name)
                path = DataManager.instance().getPluginAbsoluteMediaPath(name).toString()
            } catch (e: Exception) {
                GBLog.e(TAG, "Impossible to convert VIDEO Uri to InputStream", e)
                errorMsg = e.message
            }

        }

        if (errorMsg != null || path == null) {
            val code = String.format("javascript:gbDidFailGetMedia('%s');", errorMsg)
            loadUrl(code)
        } else {
            val code = String.format("javascript:gbDidSuccessGetMedia('%s', '%s');", path, "file://" + DataManager.instance().getPluginAbsoluteMediaPath(name))
            loadUrl(code)
        }
    }

    private fun loadImageToWebView(uri: Uri?) {
        if (uri == null) {
            val code = String.format("javascript:gbDidFailGetMedia('%s');", "Operation cancelled by the user")
            loadUrl(code)
            return
        }

        val imageName = java.lang.Long.toString(System.currentTimeMillis())

        val type = activity.contentResolver.getType(uri)

        var errorMsg: String? = null
        var encoded: String? = null
        var bitmap: Bitmap? = null
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
            errorMsg = if (!ImageUtils.getPath(activity, uri).isNullOrEmpty()) {
                bitmap = UiUtils.imageFileRotationFix(ImageUtils.getPath(activity, uri), bitmap)
                null
            } else {
                bitmap = UiUtils.imageFileRotationFix(uri, bitmap)
                null
            }
        } catch (e: IOException) {
            errorMsg = e.toString()
        }

        // Runs after the decode, so a Uri without a MIME type fails even if the bitmap was read.
        type ?: run {
            errorMsg = "Invalid image"
        }

        if (errorMsg == null) {

            var stream: ByteArrayOutputStream
            var streamByteArraySize: Int
            var quality = IMAGE_COMPRESS_QUALITY

            stream = ByteArrayOutputStream()
            // bitmap is non-null here because errorMsg stays null only when the try block
            // completed.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESS_QUALITY, stream)
            streamByteArraySize = stream.toByteArray().size

            val maxSize = 1500000 // Maximum size = 1.5 Mo
            // Lowers quality by 5 until the JPEG fits in 1,500,000 bytes: 80, 75, …, 5, then 0 is
            // raised to 1 and the loop stops. At most 16 re-encodes run, and the last one may
            // still exceed the limit.
            while (streamByteArraySize > maxSize && quality > 1) {
                quality -= 5
                if (quality == 0) {
                    quality = 1
                }
                stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                streamByteArraySize = stream.toByteArray().size
            }


            val byteArray = stream.toByteArray()
            // The saved file holds the compressed JPEG, the same bytes that are base64-encoded
            // below.
            DataManager.instance().savePluginDataMedia(ByteArrayInputStream(byteArray), imageName)

            encoded = Base64.encodeToString(byteArray, Base64.DEFAULT)
        }

        if (errorMsg != null || encoded == null) {
            val code = String.format("javascript:gbDidFailGetMedia('%s');", errorMsg)
            loadUrl(code)
        } else {
            val code = String.format("javascript:gbDidSuccessGetMedia('%s', '%s');", encoded, "file://" + DataManager.instance().getPluginAbsoluteMediaPath(imageName))
            loadUrl(code)
        }
    }

    /**
     * Counts the page as finished only at 100 % progress; a lower value clears both flags, so
     * neither load nor appear callbacks are sent for that call.
     */
    fun onPageFinish() {
        mPageFinishedLoading = progress == 100
        mShouldSendOnLoad = progress == 100

        manageOnPageFinished()

        // Appear events follow the load events, and mShouldSendOnAppear stops them from repeating
        // until onPause re-arms it.
        if (mPageFinishedLoading && mShouldSendOnAppear) {
            loadUrl(PluginUtils.getSafeCallToJsCallback("gbViewWillAppear"))
            loadUrl(PluginUtils.getSafeCallToJsCallback("gbViewDidAppear"))
            loadUrl(PluginUtils.getSafeCallToGbObject("gb.onappear();"))
            mShouldSendOnAppear = false
        }
    }

    /**
     * Marks the page finished without checking progress. While the fragment is not resumed nothing
     * is sent, and mShouldSendOnLoad stays set for the next manageOnPageFinished call, such as the
     * one in onResume. This variant does not change mShouldSendOnAppear.
     */
    fun onPageFinish(fragment: Fragment) {
        mPageFinishedLoading = true
        mShouldSendOnLoad = true

        if (fragment.isResumed) {
            manageOnPageFinished()
            loadUrl(PluginUtils.getSafeCallToJsCallback("gbViewWillAppear"))
            loadUrl(PluginUtils.getSafeCallToJsCallback("gbViewDidAppear"))
            loadUrl(PluginUtils.getSafeCallToGbObject("gb.onappear();"))
        }

    }

    /**
     * Sends the user-info script, the _GB navigation object, gb.onload and gbPluginDidLoad in that
     * order, so the page has both objects before its load handlers run. Clearing the flag stops a
     * second send until the next finished page.
     */
    private fun manageOnPageFinished() {
        if (mPageFinishedLoading && mShouldSendOnLoad) {
            setGbUserInfo()
            loadUrl(getGbNavigationParams())
            loadUrl(PluginUtils.getSafeCallToGbObject("gb.onload();"))
            loadUrl(PluginUtils.getSafeCallToJsCallback("gbPluginDidLoad"))

            mShouldSendOnLoad = false
        }
    }

    /* INTERFACE JAVASCRIPT GBPOST */
    inner class gbPostInterface //constructor
    (private var mContext: Context) {

        // WebView calls methods of this bridge on a background thread rather than the UI thread;
        // goPush, goModal and goBack turn null arguments into empty strings before delegating to
        // the view.
        @JavascriptInterface
        fun goPush(url:String?, params:String?) {
            this@PluginWebView.goPush(url ?: "", params ?: "")
        }

        @JavascriptInterface
        fun goModal(url:String?, params:String?) {
            this@PluginWebView.goModal(url ?: "", params ?: "")
        }

        @JavascriptInterface
        fun goBack() {
            this@PluginWebView.onBackClicked()
        }

        // Dispatches bridge commands by URL prefix, each gated by its access flag; unmatched or
        // disallowed URLs are ignored with no reply, unlike interpretUrl. Every branch from
        // gbrequest on asserts params non-null except gbclearstorage, so a null from JavaScript
        // throws NullPointerException there.
        @JavascriptInterface
        fun post(url: String, params: String?) {
            if (pluginParams.NAVIGATION_PUSH_ACCESS && url.startsWith("obvizo://navigate.push")) {
                goPush(url, params)
            } else if (pluginParams.NAVIGATION_MODAL_ACCESS && url.startsWith("obvizo://navigate.modal")) {
                goModal(url, params)
            } else if (pluginParams.NAVIGATION_BACK_ACCESS && url.startsWith("obvizo://navigate.back")) {
                onBackClicked()
            } else if (pluginParams.HTTPREQUEST_ACCESS && url.startsWith("obvizo://request")) {
                startHttpRequest(url, params ?: "")
            } else if (pluginParams.HTTPREQUEST_ACCESS && url.startsWith("obvizo://gbrequest")) {
                // Replies arrive later through didHttpRequestSuccess or didHttpRequestFail, since
                // this view is the callback.
                PluginRequestHelper.startGbHttpRequest(params!!, this@PluginWebView)
            }  else if (pluginParams.GET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbgetstorageitem")) {
                val result = PluginStorageHelper.getStorageItem(mContext as Activity,params!!)
                // Read results go through getGbCallback, which posts the JavaScript call to the UI
                // thread; set, remove and clear send nothing back.
                getGbCallback(result)
            } else if (pluginParams.GET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbgetstoragekeys")) {
                val result = PluginStorageHelper.getAllStorageKeys(mContext as Activity, params!!)
                getGbCallback(result)
            } else if (pluginParams.SET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbsetstorageitem")) {
                PluginStorageHelper.setStorageItem(mContext as Activity, params!!)
            } else if (pluginParams.SET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbremovestorageitem")) {
                PluginStorageHelper.removeStorageItem(mContext as Activity, params!!)
            } else if (pluginParams.SET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbclearstorage")) {
                PluginStorageHelper.clearStorage(mContext as Activity)
            } else if (pluginParams.GET_USER_INFO && url.startsWith("obvizo://gbgetcurrentuser")) {
                // Results come back asynchronously through the referenced callback methods.
                PluginUserHelper.getCurrentUser(mContext as Activity, params!!, this@PluginWebView::getUserGbCallback)
            } else if (pluginParams.GET_ACCESS_LEVELS && url.startsWith("obvizo://gbgetaccesslevels")) {
                PluginUserHelper.getAccessLevelsUser(params!!, this@PluginWebView::getUserGbCallbackAccessLevel)
            }
        }

        @JavascriptInterface
        fun getPlayingLivePLusSectionParams() {
            this@PluginWebView.getPlayingLivePLusSectionParams()
        }

    }

    /**
     * Title and message come from the already decoded URL, and a missing one becomes an empty
     * string. The two buttons call gbAlertDidCancel and gbAlertDidConfirm in the page.
     */
    private fun showAlert(url: String) {
        val title = PluginUtils.findParam(url, ".*[?&]title=([^&]+)", "")
        val msg = PluginUtils.findParam(url, ".*[?&]message=([^&]+)", "")

        val dismissListener = DialogInterface.OnClickListener { _, _ -> loadUrl("javascript:gbAlertDidCancel();") }
        val confirmListener = DialogInterface.OnClickListener { _, _ -> loadUrl("javascript:gbAlertDidConfirm();") }
        PluginUtils.showAlert(activity, title, msg, dismissListener, confirmListener, "OK", null, null)
    }

    /**
     * Offers the URL to GBLinksManager first. If unclaimed, a valid URL opens in the internal
     * browser and anything else, such as a custom scheme, goes to an ACTION_VIEW intent. Any
     * exception is logged and dropped, so the page gets no reply.
     */
    private fun checkInternalLink(url: String) {
        try {
            if (!GBLinksManager
                    .instance()
                    .processInternalLink(url, GBLinkContextBundle.createWebviewContext(activity, url, sectionId))) {
                if (URLUtil.isValidUrl(url)) {
                    IntentUtils.startInternalBrowser(activity, url, sectionId)
                } else {
                    IntentUtils.doActionView(activity, url)
                }
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "problem on checking internal link", e)
        }

    }

    /**
     * Does nothing and never answers the page unless the geolocation module is activated. Without
     * foreground permission it asks for it and returns. A denial reports a failure, but a grant
     * starts no request, so the page has to call again.
     */
    private fun startLocation() {
        if(GBGeolocModuleManager.getInstance().isModuleActivated){
            if (!GBGeolocModuleManager.getInstance().bridgeImplementation.isForegroundPermissionGranted) {
                GBGeolocModuleManager.getInstance().bridgeImplementation.requestLocationPermission(activity){
                    if(!it){
                        //provide back user response of location
                        onLocationFailed("Location permission not granted")
                    }
                }
                return
            }

            // Only one request runs at a time: while locationManager is set, further calls are
            // ignored. The same timed listener is registered with the GPS and network providers at
            // zero interval and distance, and the first fix or failure clears the field.
            if (locationManager == null) {
                val act = activity
                act?.let {
                    locationManager = it.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    val locationListener = TimeoutableLocationListener(locationManager, LOCATION_TIMEOUT, this)
                    try{
                        if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener)
                        }
                        if (locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener)
                        }
                    }catch (exception: SecurityException){
                        //provide back user response of location
                        onLocationFailed("Location permission not granted")
                    }

                }
            }
        }
    }

    /**
     * Clearing the field allows the next request; the reply is posted to the view's queue so it
     * runs on the UI thread.
     */
    override fun onLocationFailed(errorMsg: String?) {
        locationManager = null
        this.post {
            val code = String.format("javascript:gbDidFailGetLocation('%s');", errorMsg)
            loadUrl(code)
        }
    }

    override fun onLocationChanged(location: Location) {
        locationManager = null
        this.post {
            // Coordinates are sent as decimal strings in a single-quoted call.
            val code = String.format("javascript:gbDidSuccessGetLocation('%s', '%s');", location.latitude.toString(), location.longitude.toString())
            loadUrl(code)
        }
    }

    /**
     * Subscribes the page to login, logout and profile-update events for the lifetime of the
     * hosting activity, whose context must be a LifecycleOwner. The null checks make a repeated
     * call harmless.
     */
    private fun observeUserEvents(){
        if(mUserEventTypeObserver == null) {
            // Seeded with the current state because LiveData replays its latest value to a new
            // observer. With the seed, that replay matches and fires nothing, and only a real
            // change to LOGGEDIN or LOGGEDOUT reaches the page.
            mUserEventType = GBApiUserHelper.getUserEventType()
            mUserEventTypeObserver = Observer { userEventType ->
                if (userEventType == GBApiUserHelper.UserEventType.LOGGEDOUT && mUserEventType != userEventType) {
                    this.post {
                        loadUrl(PluginUtils.getSafeCallToGbObject("gb.user.onlogout();"))
                    }
                } else if (userEventType == GBApiUserHelper.UserEventType.LOGGEDIN && mUserEventType != userEventType) {
                    this.post {
                        loadUrl(PluginUtils.getSafeCallToGbObject("gb.user.onlogin();"))
                    }
                }
                mUserEventType = userEventType
            }
            GBApiUserHelper.getUserEventLiveData().observe(context as LifecycleOwner, mUserEventTypeObserver!!)
        }

        if(mUserUpdatedObserver == null) {
            mUserUpdatedObserver = object : Observer<Boolean> {
                // Swallows the first delivery, which is the value LiveData replays on
                // subscription, so only later true values call gb.user.onupdate.
                private var ignoreObserver = true

                override fun onChanged(userUpdated: Boolean) {
                    if (userUpdated && !ignoreObserver) {
                        this@PluginWebView.post {
                            loadUrl(PluginUtils.getSafeCallToGbObject("gb.user.onupdate();"))
                        }
                    }
                    ignoreObserver = false
                }
            }
            GBAppUser.instance().onUserUpdateLiveData().observe(context as LifecycleOwner, mUserUpdatedObserver!!)
        }

    }


    /**
     * Opens a new plugin page with a lateral animation when the URL holds a page parameter of
     * letters, digits, underscores or dashes. For example, "navigate.push?page=detail-2" opens
     * detail-2 in the same section with params as its post data. The new page gets fresh
     * PluginParams with every method allowed. Without a page parameter nothing happens, and the
     * activity must be a RootActivity.
     */
    private fun goPush(url: String, params: String?) {
        val matcher = Pattern.compile("[&\\?]page=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(url)
        if (matcher.find()) {
            // Shadows the pluginParams property, so the current page's flags are not passed on.
            val pluginParams = PluginParams()
            pluginParams.isPushAnimation = true
            pluginParams.setAllMethodsAccess(true)
            val fragment = CustomClassicFragment.newInstance(sectionId, subSectionIndex, SettingsConstants.ModuleType.PLUGIN,
                    pluginParams, matcher.group(1), params)
            if (activity != null) {
                (activity as RootActivity).pushFragment(sectionId, fragment,
                        R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                        R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation, true)
            }
        }
    }

    /**
     * Parses the URL the same way as goPush but slides the page up as a modal. The fresh
     * PluginParams keeps its defaults instead of enabling all methods.
     */
    private fun goModal(url: String, params: String?) {
        val matcher = Pattern.compile("[&\\?]page=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(url)
        if (matcher.find()) {
            val pluginParams = PluginParams()
            pluginParams.isPushAnimation = false
            val fragment = CustomClassicFragment.newInstance(sectionId, subSectionIndex, SettingsConstants.ModuleType.PLUGIN,
                    pluginParams, matcher.group(1), params)
            (activity as RootActivity).pushFragment(sectionId, fragment,
                    R.anim.swipe_in_bottom_to_top, R.anim.stay_animation,
                    R.anim.stay_animation, R.anim.swipe_out_top_to_bottom, true)
        }
    }

    /**
     * Delegates to the activity's own back handling.
     */
    private fun onBackClicked() {
        (context as Activity).onBackPressed()
    }

    /**
     * Reads source and type from the URL. For the all-sources value it shows a dialog with camera,
     * library and cancel buttons; otherwise it goes straight to capture or picking. A null from
     * either converter throws NullPointerException at the !! uses, and cancelling the dialog sends
     * nothing to the page.
     */
    private fun getMedia(url: String) {
        val source = PluginConstants.GBGetMediaSourceWithString(PluginUtils.findParam(url, ".*[?&]source=([^&]+)", ""))
        val type = PluginConstants.GBGetMediaTypeWithString(PluginUtils.findParam(url, ".*[?&]type=([^&]+)", ""))

        if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceAll) {
            val dialog = Dialog(activity)

            var title: String
            var cameraTitle: String
            // Any type other than photo is handled as video, both for the dialog texts and in the
            // capture path.
            if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {
                title = Languages.getPluginChoosePicture()
                cameraTitle = Languages.getUsePhotoInstructions()
            } else {
                title = Languages.getPluginChooseVideo()
                cameraTitle = Languages.getUseVideoInstructions()
            }

            val linearLayout = LinearLayout(activity)
            linearLayout.orientation = LinearLayout.VERTICAL

            val cameraButton = GBButton(activity)
            cameraButton.background = null

            /* Get media From camera */
            cameraButton.text = cameraTitle
            cameraButton.setOnClickListener {
                dialog.dismiss()
                getMedia(type!!, PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera)
            }

            linearLayout.addView(cameraButton)

            val libraryButton = GBButton(activity)
            libraryButton.background = null

            /* Get media From library */
            libraryButton.text = Languages.getChooseInLibrary()
            libraryButton.setOnClickListener {
                dialog.dismiss()
                getMedia(type!!, PluginConstants.GBGetMediaSource.GBGetMediaSourceLibrary)
            }

            linearLayout.addView(libraryButton)

            val cancelButton = GBButton(activity)
            cancelButton.background = null

            /* Cancel */
            cancelButton.text = Languages.getCancel()
            cancelButton.setOnClickListener { dialog.dismiss() }
            linearLayout.addView(cancelButton)

            dialog.setTitle(title)
            dialog.setContentView(linearLayout)
            dialog.show()
        } else {
            getMedia(type!!, source!!)
        }
    }

    /**
     * Stores a page preference under "<sectionId>_<key>" in the sandbox-prefixed private
     * preferences file. For example, section "12" and key "color" give "12_color", so sections
     * never share keys. Nothing is stored unless key and value are both valid strings, and commit
     * writes synchronously.
     */
    private fun setPreferences(url: String) {
        val key = PluginUtils.findParam(url, ".*[?&]key=([^&]+)", "")
        val value = PluginUtils.findParam(url, ".*[?&]value=([^&]+)", "")

        if (Utils.areStringValid(key, value)) {
            val keyPreferences = String.format("%s_%s", sectionId, key)
            val editor = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE).edit()
            editor.putString(keyPreferences, value)
            editor.commit()
        }
    }

    /**
     * Reads from the same key scheme as setPreferences. A missing value is returned to the page as
     * an empty string, and an invalid key gets no reply.
     */
    private fun getPreferences(url: String) {
        val key = PluginUtils.findParam(url, ".*[?&]key=([^&]+)", "")
        if (Utils.isStringValid(key)) {
            val keyPreferences = String.format("%s_%s", sectionId, key)
            val settings = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
            val value = settings.getString(keyPreferences, "")

            getPreferenceDidSuccess(key, value ?: "")
        }
    }

    private fun getPreferenceDidSuccess(key: String, value: String) {
        val code = String.format("javascript:gbDidSuccessGetPreference('%s', '%s');", key, value)
        loadUrl(code)
    }

    /**
     * Handles a request command. The text after the command prefix is searched for url, tag, cache
     * and method parameters, defaulting to the whole remaining text, "0", "YES" and "GET". The url
     * parameter stops at the first &, so a target URL with its own query must arrive
     * percent-encoded; it is decoded here.
     */
    private fun startHttpRequest(urlToInterpret: String, postParam: String?) {
        GBLog.v(TAG, "startHttpRequest")
        // Adding the Regex to a string appends its pattern text, so this removes the literal
        // command prefix.
        val developerUrl = urlToInterpret.replace("obvizo://" + "request".toRegex(), "")

        var url = PluginUtils.findParam(developerUrl,".*[?&]url=([^&]+)", developerUrl)
        try{
            url = URLDecoder.decode(url, "UTF-8")
        }catch (e:UnsupportedEncodingException){
            GBLog.e(TAG, "Impossible to decode URL", e)
        }


        val tag = PluginUtils.findParam(developerUrl, ".*[?&]tag=([^&]+)", "0")
        val cache = PluginUtils.findParam(developerUrl, ".*[?&]cache=([^&]+)", "YES")
        val method = PluginUtils.findParam(developerUrl, ".*[?&]method=([^&]+)", "GET")

        var canExecuteHTTPRequest = true

        // With caching on (yes in any letter case) and a cached body for this URL, the page gets
        // the body at once through gbRequestDidSuccessWithCache, and the task is built with false.
        if (cache.lowercase() == "yes") {
            val result = DataManager.instance().getPluginDataRequest(url)
            GBLog.d(TAG, "DATA CACHE = $result")
            if (result != null) {
                // Newlines are removed, then the body is URL-encoded twice with + turned into %20
                // each time. For example, "a b" becomes "a%20b" and then "a%2520b", which the page
                // has to decode twice. An encoding error leaves the last value as it was.
                var finalResult = result.replace("\n", "")
                try {
                    finalResult = URLEncoder.encode(finalResult, "UTF-8")
                    finalResult = finalResult.replace("\\+".toRegex(), "%20")
                    finalResult = URLEncoder.encode(finalResult, "UTF-8") // DOUBLE ENCODE FOR UNESCAPE JS + DECODE
                    finalResult = finalResult.replace("\\+".toRegex(), "%20")
                } catch (e: UnsupportedEncodingException) {
                }

                val code = String.format("javascript:gbRequestDidSuccessWithCache('%s', '%s', '%s');", tag, finalResult, url)
                loadUrl(code)
                canExecuteHTTPRequest = false
            }
        }

        // The task gets the cache flag and loads each string it reports back into the page.
        val httpRequestTask = HttpRequestAsyncTask(canExecuteHTTPRequest)
        httpRequestTask.setListener { data ->
            loadUrl(data)
        }

        // Argument order is url, tag, method, post data; the post data is empty on the
        // interpretUrl route.
        httpRequestTask.execute(url, tag, method, postParam)
    }

    /**
     * Reports 0 when there is no active network, 2 for Wi-Fi, and 1 for mobile or any other
     * network type.
     */
    private fun getReachability() {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        if (activeNetworkInfo == null) {
            val code = String.format("javascript:gbDidSuccessGetReachability('%s');", "0")
            loadUrl(code)
        } else {
            when (activeNetworkInfo.type) {

                ConnectivityManager.TYPE_WIFI -> {
                val code = String.format("javascript:gbDidSuccessGetReachability('%s');", "2")
                loadUrl(code)
            }
                ConnectivityManager.TYPE_MOBILE -> {
                val code = String.format("javascript:gbDidSuccessGetReachability('%s');", "1")
                loadUrl(code)
            }
                else -> {
                val code = String.format("javascript:gbDidSuccessGetReachability('%s');", "1")
                loadUrl(code)
            }
            }
        }
    }

    private fun getReachabilityAccess() {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        if (activeNetworkInfo == null) {
            val code = String.format("javascript:gbDidSuccessGetReachability('%s');", "0")
            loadUrl(code)
        } else {
            when (activeNetworkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    val code = String.format("javascript:gbDidSuccessGetReachability('%s');", "2")
                    loadUrl(code)
                }
                ConnectivityManager.TYPE_MOBILE -> {
                    val code = String.format("javascript:gbDidSuccessGetReachability('%s');", "1")
                    loadUrl(code)
                }
                else -> {
                    val code = String.format("javascript:gbDidSuccessGetReachability('%s');", "1")
                    loadUrl(code)
                }
            }
        }
    }

    /**
     * Text and link come from the decoded URL, and a missing one is passed as an empty string.
     */
    private fun share(url: String) {
        val text = PluginUtils.findParam(url, ".*[?&]text=([^&]+)", "")
        val link = PluginUtils.findParam(url, ".*[?&]link=([^&]+)", "")
        IntentUtils.share(activity, text, link, "", sectionId)
    }

    /**
     * Offset in minutes from UTC including daylight saving, positive east of UTC. For example,
     * UTC+1 in summer gives (3,600,000 + 3,600,000) / 60,000 = 120. Integer division drops any
     * seconds.
     */
    private fun getTimezoneOffset() {
        val code = String.format("javascript:gbDidSuccessGetTimezoneOffset('%s');", Calendar.getInstance().let { it.get(Calendar.ZONE_OFFSET) + it.get(Calendar.DST_OFFSET) } / (60 * 1000))
        loadUrl(code)
    }

    /**
     * Sends an empty string unless the media browser is connected and the activity's controller is
     * playing this section. In that case it sends the string stored under
     * CURRENT_PLAYING_SHARED_PREFERENCES.
     */
    private fun getPlayingLivePLusSectionParams() {
        var params: String? = ""

        if (mMediaBrowser != null && mMediaBrowser!!.isConnected) {
            val mediaController = MediaControllerCompat.getMediaController(activity)

            if (mediaController != null && isPlaying(mediaController)) {
                val preferences = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE)
                params = preferences.getString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "")
            }
        }

        getPlayingLivePLusParamsDidSuccess(params)
    }

    private fun isPlaying(mediaController: MediaControllerCompat): Boolean {
        val mediaMetadata = mediaController.metadata
        val pbState = mediaController.playbackState.state

        // Playback counts only when metadata exists, the state is STATE_PLAYING and the media id
        // equals this section id.
        return mediaMetadata != null && pbState == PlaybackStateCompat.STATE_PLAYING && sectionId == mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    }

    private fun getPlayingLivePLusParamsDidSuccess(filename: String?) {
        GBLog.v(TAG, "getPlayingLivePLusParamsDidSuccess")
        val code = String.format("javascript:gbDidSuccessGetPlayingLivePlusParams('%s');", filename)
        loadUrl(code)
    }

    /**
     * Any of the three valid user kinds gets the user JSON; otherwise gbDidFailGetUser runs with
     * an empty message.
     */
    private fun getUserInfos() {
        if(GBAppUser.instance().isValidClassicUser || GBAppUser.instance().isValidCustomer || GBAppUser.instance().isValidClassicUserV3){
            val userData = PluginUserHelper.getUserJson().toString()
            // Single quotes are escaped because the JSON is placed inside a single-quoted
            // JavaScript string.
            val code = String.format("javascript:gbDidSuccessGetUser('%s');", userData.replace("'", "\\'"))
            loadUrl(code)
        }else{
            val code = String.format("javascript:gbDidFailGetUser('%s');", "")
            loadUrl(code)
        }
    }

    /**
     * A null result sends nothing. A valid values string becomes a one-element array holding an
     * escaped, single-quoted string. A non-null jsonArrayCallback replaces that with a one-element
     * array of raw JSON. The call is posted because this method is reached from the bridge's
     * background thread.
     */
    private fun getGbCallback(result: PluginStorageHelper.StorageResult?) {
        result ?: return
        this.post {
            var values = result.values
            if(Utils.isStringValid(values)) values = "['${PluginUtils.refractJsonWithEscape(values)
                    .replace("'", "\\'")}']"
            values =  result.jsonArrayCallback ?.let { json -> "[$json]" } ?: values
            loadUrl("javascript: gbCallback('${result.callback}'," +
                    values +
                    ");")
        }
    }

    override fun didHttpRequestSuccess(successCallback: String, response: String?) {
        GBLog.v(TAG, "didHttpRequestSuccess")

        this.post {
            // Text that is not a JSON object, such as a JSON array, throws JSONException and
            // becomes an empty object, so the callback gets one object.
            val responseObject = try {
                JSONObject(response)
            }catch (e: JSONException){
                JSONObject()
            }
            loadUrl("javascript: gbCallback('${successCallback}',[$responseObject]);")
        }
    }

    override fun didHttpRequestFail(errorCallback: String, errorCode: Int, errorResponse: String?) {
        GBLog.v(TAG, "didHttpRequestFail")

        this.post {
            val responseObject = try {
                JSONObject(errorResponse)
            }catch (e: JSONException){
                JSONObject()
            }
            // The failure callback receives the numeric error code followed by the parsed error
            // object.
            loadUrl("javascript: gbCallback('${errorCallback}',[$errorCode, $responseObject]);")
        }
    }

    /**
     * jsonResponse is inserted unquoted as the single argument in the array.
     */
    internal fun getUserGbCallback(userResult: PluginUserHelper.UserResult?) {
        userResult ?: return
        this.post {
            loadUrl("javascript: gbCallback('${userResult.callback}',[${userResult.jsonResponse}]);")
        }
    }

    /**
     * Builds the string only; the caller loads it.
     */
    private fun getUserCustomGbCallback(userCallback: String, customResponseArray: JSONArray): String {
        return "javascript: gbCallback('$userCallback',[$customResponseArray]);"
    }

    /**
     * A non-empty subscription list from the ClassicV3 bridge replaces the user JSON, so the
     * callback gets the subscriptions as one JSON-array argument. An empty or unavailable list
     * falls back to getUserGbCallback, and a null userResult sends nothing.
     */
    internal fun getUserGbCallbackAccessLevel(userResult: PluginUserHelper.UserResult?) {
        val subscriptions = GBClassicV3ModuleManager.getBridgeImplementation()?.subscriptionsManager?.userSubscriptions.orEmpty()
        val innerAccessLevelsJsonArray = JSONArray(subscriptions)

        userResult ?: return

        if(innerAccessLevelsJsonArray.length() > 0){
            this.post {
                loadUrl(getUserCustomGbCallback(userResult.callback, innerAccessLevelsJsonArray))
            }
        }else{
            getUserGbCallback(userResult)
        }

    }


    /**
     * Builds the JavaScript that assigns _GB as {"href": …, "contextUUID": …, "params": {…}}.
     * manageOnPageFinished loads this string directly, and getFinalData wraps it in a script tag.
     * Any exception, including a null context UUID, yields an empty string.
     */
    fun getGbNavigationParams(): String {
        return try {
            val gbJSONObject = JSONObject()
            gbJSONObject.put("href", gbHrefFinal)
            gbJSONObject.put("contextUUID", contextUUID)

            val paramsJSONObject = JSONObject()
            pageParams?.let {
                it.keys.forEach { key ->
                    paramsJSONObject.put(key, it[key])
                }
            }
            gbJSONObject.put("params", paramsJSONObject)

            "javascript: _GB =" + gbJSONObject.toString() + ";"
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * A null or empty gbHref falls back to app base URL + "/" + the section's rewritten URL.
     */
    private val gbHrefFinal : String
        get() = gbHref?.let {
            if (it.isNotEmpty())
                it
            else
                GBLinksManager.getAppBaseURL() +"/" +  Settings.getGbsettingsSectionsRewriteUrl(sectionId)
        } ?: kotlin.run {
            GBLinksManager.getAppBaseURL() +"/" +  Settings.getGbsettingsSectionsRewriteUrl(sectionId)
        }

    /**
     * Returns JavaScript defining gbUserInfo and gbAngularMode. A null versionName becomes an
     * empty string and a failed package lookup becomes "1.0". language is the default locale's
     * display name, such as "English", not a language code.
     */
    private fun getGbUserInfoScript(): String{
        var appVersion: String? = ""
        try {
            appVersion = GBApplication.getAppContext().packageManager.getPackageInfo(GBApplication.getAppContext().packageName, 0).versionName

            appVersion = if(appVersion == null )"" else appVersion
        } catch (e: PackageManager.NameNotFoundException) {
            GBLog.e(TAG, "problem with binary version",e)
            appVersion = "1.0"
        }

        return ("var gbUserInfo = { "
                + "platform:'android', "
                + "binaryVersion: '" + appVersion + "',"
                + "osVersion : '"+Build.VERSION.RELEASE+"', "
                + "gbVersion : '4', "
                + "deviceCode : '"+Build.MODEL+"' , "
                + "language : '" + Locale.getDefault().displayLanguage + "'}; "
                + "var gbAngularMode = false;")
    }

    /**
     * Defines gbUserInfo in the page that is currently loaded.
     */
    private fun setGbUserInfo() {
        loadUrl("javascript:" + getGbUserInfoScript())
    }

    /**
     * Uses the widget id when it is a valid string and the section id otherwise. A null result
     * from StatsManager throws, and getGbNavigationParams catches it.
     */
    private val contextUUID : String
        get(){
            val settings = pluginSettings
            return when(Utils.isStringValid(pluginSettings.widgetId)) {
                true -> { StatsManager.getInstance().getContextUUID(settings.widgetId)!! }
                else ->  StatsManager.getInstance().getContextUUID(settings.sectionId)!!
            }
        }

    /**
     * Takes effect at the next getGbNavigationParams call, that is, the next rewritten HTML or the
     * next load callbacks.
     */
    fun setPageParams(pageParams: Map<String, Any?>?) {
        this.pageParams = pageParams
    }

    /**
     * Only _GB objects built after this call see the new value.
     */
    fun setGbHref(gbHref: String) {
        this.gbHref = gbHref
    }
    /**
     * The bridge is exposed to page JavaScript under this name; the function gives Java callers a
     * getter.
     */
    companion object {
        const val GBPOST_JAVASCRIPT_INTERFACE_NAME = "Android"
        fun getGBPOST_JAVASCRIPT_INTERFACE_NAME() = GBPOST_JAVASCRIPT_INTERFACE_NAME
    }

    /**
     * Returns a new list on each call, holding the single bridge name.
     */
    fun getJavascriptInterfacesNames() : ArrayList<String> {
        return arrayListOf(GBPOST_JAVASCRIPT_INTERFACE_NAME)
    }

    /**
     * Injects a script that affects each <a> present now whose href starts with # and names an
     * existing element id. Its click is replaced with a handler that cancels navigation and passes
     * the target's offsetTop to AnchorsInterface.onAnchorClicked. Links added later, or pointing
     * elsewhere, keep their default behaviour. The method is open for subclasses to change.
     */
    open fun handleAnchors(){
        loadUrl("javascript:" +
                "var anchors = document.getElementsByTagName('a');" +
                "for (var i = 0; i < anchors.length; i+=1) {" +
                "   var currentAnchor = anchors[i];" +
                "   var anchorTargetElement = getAnchorTargetElement(currentAnchor.getAttribute('href'));" +
                "   if(anchorTargetElement != null){" +
                "       currentAnchor.onclick = notifyAnchorClicked;" +
                "   }" +
                "}" +
                "" +
                "function notifyAnchorClicked(targetElementPosition){" +
                "   event.preventDefault();" +
                "   var anchorTargetElement = getAnchorTargetElement(event.target.getAttribute('href'));" +
                "   AnchorsInterface.onAnchorClicked(anchorTargetElement.offsetTop);" +
                "}" +
                "" +
                "function getAnchorTargetElement(anchorHref){" +
                "   if(anchorHref.startsWith('#')){" +
                "       var anchorId = anchorHref.replace('#', '');" +
                "       return document.getElementById(anchorId);" +
                "   }" +
                "    else{" +
                "       return null;" +
                "   }" +
                "}")
    }


    /**
     * Identifies the section a page belongs to. Defaults are an empty section id, sub-section
     * index -1 and params with every method allowed. widgetId is set through the chaining
     * setWidgetId and is left out of equals, hashCode and toString, so two settings that differ
     * only in widget id are equal.
     */
    class PluginSettings(val sectionId: String? = "",
                    val subsectionIndex: Int = -1,
                    val pluginParams: PluginParams = PluginParams().apply { setAllMethodsAccess(true) }){

        var widgetId = ""
            private set

        fun setWidgetId(widgetId: String): PluginSettings{
            this.widgetId = widgetId
            return this
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) { return true }
            if (other !is PluginSettings) { return false }

            if (sectionId != other.sectionId) { return false }
            if (subsectionIndex != other.subsectionIndex) { return false }
            // Relies on PluginParams' own equals.
            if (pluginParams != other.pluginParams) { return false }

            return true
        }

        override fun hashCode(): Int {
            // Kotlin's hashCode on a null sectionId returns 0, so a null id hashes without
            // throwing.
            var result = sectionId.hashCode()
            result = 31 * result + subsectionIndex.hashCode()
            result = 31 * result + pluginParams.hashCode()
            return result
        }

        override fun toString(): String {
            return "PluginSettings(sectionId=$sectionId, subsectionIndex=$subsectionIndex, pluginParams=$pluginParams)"
        }
    }
}
