/*
 * Shows one map point's detail screen: a MapView with a single marker and a WebView that renders
 * HTML produced by the subclass's formatHtml. onCreate reads the arguments, loads the point from
 * the DataManager cache, reads the section settings, builds the HTML and indexes the point's
 * images for the gallery JavaScript interface. onStart installs the web view client, loadWV loads
 * the stored HTML, and the first onPageFinished requests every image; each image comes back
 * through imageRetrieved, which injects it with a fadeIn JavaScript call. onResume places the
 * marker and camera, and setIconToMarker picks its icon asynchronously. configureWebView needs
 * onCreate to have run first, because it dereferences the gallery interface created there.
 */
package com.obvizo.v2.core.maps.detail.fragments

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.HTML5VideoInterface
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.core.maps.utils.MapsUtils
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView
import com.obvizo.v2.data.Settings
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale
import java.util.regex.Pattern

/**
 * Subclasses supply formatHtml and the view setup. The class implements IDataManager.ImageListener
 * so that DataManager.getItemPhoto can pass this fragment in and receive downloads in
 * imageRetrieved.
 */
abstract class MapsDetailBaseFragment : ContentWebViewBaseFragment(), IDataManager.ImageListener {

    val TAG = MapsDetailBaseFragment::class.java.simpleName

    /**
     * Set after the first onPageFinished requests the photos, so later page loads do not download
     * them again.
     */
    @JvmField
    protected var imagesRequested: Boolean = false

    @JvmField
    protected var mHasAdView: Boolean = false

    /**
     * Resolved in recoverBundle from the DataManager detail cache by the "mapId" argument. It
     * supplies coordinates, images, pin settings and contact data to almost every method here.
     */
    @JvmField
    protected var mMapPoint: GBMaps? = null

    @JvmField
    protected var mOpenPhotoJavascriptInterface: OpenPhotoJavascriptInterface? = null

    @JvmField
    protected var mIsRtl: Boolean = false

    @JvmField
    protected var mMapView: MapView? = null

    @JvmField
    protected var mMarker: Marker? = null

    @JvmField
    protected var mWebView: PluginWebView? = null

    /**
     * Key for every Settings lookup and link context. It stays an empty string when the
     * "section_index" argument is absent.
     */
    @JvmField
    protected var mSectionId: String = ""

    @JvmField
    protected var scrollView: ObservableScrollView? = null

    /**
     * Built once in onCreate and loaded by loadWV. onPageFinished later removes each photo URL
     * from it, so any later loadWV call uses the stripped text.
     */
    @JvmField
    protected var mHtmlContent: String = ""

    @JvmField
    protected var mBackgroundShape: GBSettingsShape = GBSettingsShape()

    /**
     * Bound to the main looper so that the delayed iframe handling posted from imageRetrieved runs
     * on the UI thread.
     */
    @JvmField
    protected val mHandler = Handler(Looper.getMainLooper())

    @JvmField
    protected var mViewModel: DetailsViewModel? = null

    /**
     * Non-null once the page-index observer has been registered; the layout listener checks it to
     * register only one observer.
     */
    @JvmField
    protected var mPageIndexObserver: Observer<Int>? = null

    @JvmField
    protected var mContentCornerBackgroundView: ContentCornerBackgroundView? = null

    @JvmField
    protected var mNavbarHeight = 0

    @JvmField
    protected var mPaddingLeft = 12

    @JvmField
    protected var mPaddingRight = 12

    @JvmField
    protected var mPaddingBottom = 4

    @JvmField
    protected var mPremiumStickerView: PremiumStickerView? = null

    fun getSectionId(): String {
        return mSectionId
    }

    /**
     * A null bundle leaves every field at its default. The method is open, so subclasses can read
     * extra keys and should call it or set the same fields.
     */
    protected open fun recoverBundle(b: Bundle?) {

        if (b != null) {
            mHasAdView = b.getBoolean("hasAdView", false)
            mSectionId = b.getString("section_index") ?: ""
            val mapId = b.getString("mapId")
            mMapPoint = DataManager.instance().getItemFromCacheForDetails(mapId) as GBMaps
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the Settings lookups below, because they all depend on the mSectionId
        // set here.
        recoverBundle(arguments)

        mNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId)

        // Called only after mMapPoint and the section settings are in place, so formatHtml can
        // read both.
        mHtmlContent = formatHtml()

        GBLog.bigString(TAG, StringBuilder(mHtmlContent))

        // LinkedHashMap keeps the images in list order and is keyed by image id. Null entries are
        // skipped, and an image with a repeated id overwrites the earlier value while keeping that
        // key's first position.
        val photosHashMap = LinkedHashMap<String?, GBPhotoGalleryContent>()
        mMapPoint?.let {

            if (it.images != null && it.images?.size != 0) {

                val countOfImages = it.images?.size ?: 0

                for (i in 0 until countOfImages) {

                    if (it.images?.get(i) != null) {
                        val key = it.images?.get(i)?.id
                        photosHashMap[key] =
                            GBPhotoGalleryContent(it.images?.get(i)?.url, it.images?.get(i)?.largeUrl)
                    }
                }
            }
        }

        // Created here because configureWebView registers it with a non-null assertion. The last
        // argument tells it whether photo clicks are disabled for this section.
        mOpenPhotoJavascriptInterface = OpenPhotoJavascriptInterface(
            activity,
            photosHashMap,
            this,
            Settings.getGbsettingsSectionDetailClickphotodisabled(mSectionId)
        )
    }

    /**
     * The MapView receives onResume before the map is configured. The map callback adds a marker
     * and replaces mMarker each time the fragment resumes.
     */
    override fun onResume() {

        mMapView?.onResume()

        mMapView?.getMapAsync {

            // A missing map point falls back to latitude 0 and longitude 0.
            val lon = if (mMapPoint != null) mMapPoint?.longitude!! else 0f
            val lat = if (mMapPoint != null) mMapPoint?.latitude!! else 0f
            val title = mMapPoint?.title ?: ""
            val address = mMapPoint?.address ?: ""

            val markerOptions = MarkerOptions()
            markerOptions.position(LatLng(lat.toDouble(), lon.toDouble())).title(title).snippet(address)
            mMarker = it.addMarker(markerOptions)
            // Runs after mMarker is assigned because every icon path, including asynchronous
            // callbacks, writes to mMarker.
            setIconToMarker()

            // Opens the info window so the title and address snippet are visible without a tap.
            if (mMarker != null) {
                mMarker?.showInfoWindow()
            }

            // Centers the camera on the point at a fixed zoom of 14. Any exception is swallowed,
            // so the map stays at its default camera.
            try {
                val lstot = LatLng(lat.toDouble(), lon.toDouble())
                val cu = CameraUpdateFactory.newLatLngZoom(lstot, 14f);
                it.moveCamera(cu)
            } catch (e: Exception) {
            }
        }

        super.onResume()

        mWebView?.onResume()

        // Called after the WebView resumes so embedded videos start from a reset state.
        Utils.resetWebViewVideosState(mWebView)
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    /**
     * The client is assigned on every start, before super.onStart, so it is in place before the
     * base class continues starting.
     */
    override fun onStart() {

        // The screen width is passed to each photo request.
        val width = UiUtils.getScreenWidth(GBApplication.getAppContext())

        mWebView?.webViewClient = object : CustomWebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {

                val images = mMapPoint?.images

                Utils.handleDetailIframes(mWebView, mSectionId)
                mWebView?.handleAnchors()

                // The imagesRequested flag limits the downloads to the first finished page load.
                // With three valid photos, three requests go out and the flag is then set.
                if (images != null && !imagesRequested) {
                    for (photo in images) {
                        if (photo != null && Utils.isStringValid(photo.url)) {
                            // Pattern.quote makes characters such as '.' and '?' in the URL match
                            // literally, and replace removes every occurrence of that URL from
                            // mHtmlContent.
                            mHtmlContent = mHtmlContent.replace(Regex(Pattern.quote(photo.url)), "")
                            DataManager.instance().getItemPhoto(
                                photo.id,
                                photo.url,
                                this@MapsDetailBaseFragment,
                                width,
                                10
                            )
                        }
                    }
                    imagesRequested = true
                }

                // A new layout listener is added on each finished page load. It saves the scroll
                // position only while this page is the selected one.
                scrollView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    if (mPageIndexObserver == null) {
                        // Registered once. It fires when the selected index changes and compares
                        // it with this fragment's "map_index_bundle" argument. For example, with
                        // argument 2, a selection of 2 stores the scroll state in the shared view
                        // model and a selection of 3 does nothing.
                        val pageIndexObserver = Observer<Int> { pageIndex ->
                            if (pageIndex == (arguments!!["map_index_bundle"] as Number).toInt()) {
                                scrollView?.let {
                                    val scrollState = DragLayoutUtils.getScrollState(it)
                                    scrollState?.let {
                                        mViewModel?.let { viewModel ->
                                            viewModel.scrollState = scrollState
                                        }
                                    }
                                }
                            }
                        }
                        mPageIndexObserver = pageIndexObserver
                        mViewModel?.selectedItemIndex?.observe(viewLifecycleOwner, pageIndexObserver)
                    } else {
                        // After registration, each layout change compares the current selection
                        // directly, so resizes of the selected page also refresh the saved scroll
                        // state.
                        if (mViewModel?.selectedItemIndex?.value == arguments!!["map_index_bundle"]) {
                            scrollView?.let {
                                val scrollState = DragLayoutUtils.getScrollState(it)
                                scrollState?.let {
                                    mViewModel?.let { viewModel ->
                                        viewModel.scrollState = scrollState
                                    }
                                }
                            }
                        }
                    }
                }

                // Lets the plugin WebView finish its own page setup with this fragment before the
                // base client's handling runs.
                mWebView?.onPageFinish(this@MapsDetailBaseFragment)

                super.onPageFinished(view, url)
            }

            // Returning true means the app handled the URL; returning false lets the WebView load
            // it. Order: an internal app link, then a YouTube id (opens the player), then
            // interpretUrl. An empty URL or an exception returns true, so nothing loads.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                if (url.isNotEmpty()) {
                    try {
                        if (!GBLinksManager.instance().processInternalLink(
                                url,
                                GBLinkContextBundle.createWebviewContext(
                                    activity!!,
                                    url,
                                    mSectionId
                                )
                            )
                        ) {

                            val youtubeId = Utils.getYoutubeIdFromUrl(url)

                            youtubeId?.let {
                                GBLinksManager.openYoutubePlayer(requireActivity(), youtubeId, url)
                            } ?: run {
                                mWebView?.let {
                                    if (!it.interpretUrl(url)) {
                                        // interpretUrl did not handle the URL, so the WebView
                                        // loads it itself. The same happens when there is no
                                        // WebView.
                                        return false
                                    }
                                } ?: run {
                                    return false
                                }
                            }
                        }
                    } catch (e: Exception) {
                        GBLog.w(TAG, e.message)
                    }
                }

                return true
            }

            override fun onLoadResource(webview: WebView, url: String) {
                super.onLoadResource(webview, url)
                GBLog.d(TAG, " loading resource : $url")
            }

            // These names must match the ones registered through addJavascriptInterface in
            // configureWebView and PluginWebView.
            override fun getJavascriptInterfaceNames(): Array<String> {
                return arrayOf(
                    PluginWebView.GBPOST_JAVASCRIPT_INTERFACE_NAME,
                    "GalleryPicture",
                    "AnchorsInterface",
                    "VideoHTML5"
                )
            }
        }

        super.onStart()
    }

    /**
     * MapView needs its host to forward lifecycle events, so destroy and low memory are passed on
     * here, as resume is in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView?.onLowMemory()
    }

    /**
     * With clipToPadding off, content scrolls into the padding area instead of being cut at it.
     */
    protected fun configureScrollView() {
        scrollView?.setDisallowChildFocus()
        scrollView?.clipToPadding = false
    }

    /**
     * Must run after onCreate, because the gallery interface is asserted non-null. JavaScript is
     * enabled first so the three interfaces registered below are reachable from the page.
     */
    protected fun configureWebView() {
        mWebView?.overScrollMode = View.OVER_SCROLL_NEVER
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.addJavascriptInterface(mOpenPhotoJavascriptInterface!!, "GalleryPicture")
        mWebView?.addJavascriptInterface(HTML5VideoInterface(activity, mSectionId), "VideoHTML5")
        mWebView?.addJavascriptInterface(
            AnchorsJavascriptInterface(object : AnchorsJavascriptInterface.AnchorClickListener {
                // Anchor taps from the page report a pixel offset, and the native scroll view
                // scrolls there, since the page itself sits inside that scroll view.
                override fun onAnchorClicked(offsetPixels: Int) {
                    scrollView?.let {
                        scrollView?.smoothScrollTo(0, offsetPixels)
                    }
                }
            }),
            "AnchorsInterface"
        )
        mWebView?.settings?.loadWithOverviewMode = true
        mWebView?.settings?.allowFileAccess = true

        mWebView?.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        // In the #AARRGGBB format, an alpha of 01 gives an almost fully transparent background, so
        // views behind the WebView show through.
        mWebView?.setBackgroundColor(Color.parseColor("#01FFFFFF"))

        // Compatibility mode lets a secure page load some insecure resources, following the
        // WebView's own rules.
        mWebView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // The plugin settings get the section id, an index of -1 and parameters that allow access
        // to all plugin methods.
        val params = PluginParams()
        params.setAllMethodsAccess(true)
        mWebView?.init(PluginWebView.PluginSettings(mSectionId, -1, params))
        // The point's own URL, when it has one, becomes the page's href inside the plugin WebView.
        mMapPoint?.let {
            it.url?.let { url ->
                mWebView?.setGbHref(url)
            }
        }
        mWebView?.setPageParams(pageParams)

        Utils.allowTextSelection(
            mWebView,
            Settings.getGbsettingsSectionsDetailTextselectionenabled(mSectionId)
        )
    }

    /**
     * Icon priority: a thumbnail pin when useThumbAsPinIcon is set; else the pinIconColoredUrl
     * image, scaled but not tinted; else the pinIconUrl image, tinted with pinIconColor; else the
     * section's default pin image, tinted with the section's default color. If every source is
     * missing, the marker keeps its default icon.
     */
    protected open fun setIconToMarker() {

        if (mMapPoint != null && mMapPoint?.useThumbAsPinIcon!!) {

            val thumbnailUrl = mMapPoint?.thumbnail

            if (thumbnailUrl != null && thumbnailUrl.isNotEmpty()) {

                DataManager.instance().loadItemImageBitmap(
                    thumbnailUrl,
                    object : DataManager.OnLoadItemImageBitmapListener {
                        override fun onImageLoaded(url: String, bitmap: Bitmap) {

                            // The loader may call back on another thread, and Google Maps marker
                            // methods must run on the main thread. Off the main thread, the update
                            // is posted to the activity, and it is dropped if the fragment is
                            // detached.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                updateMarkerIconWithThumbPin(bitmap)
                            } else {
                                if (activity != null) {
                                    val myActivity = activity
                                    myActivity?.runOnUiThread {
                                        updateMarkerIconWithThumbPin(bitmap)
                                    }
                                }
                            }
                        }

                        override fun onImageLoadFailed(url: String) {
                            // On failure, null is passed so the thumb pin is still built, just
                            // without an image.
                            updateMarkerIconWithThumbPin(null)
                        }
                    })
            } else {
                // A point with no thumbnail URL takes the same path as a failed load.
                updateMarkerIconWithThumbPin(null)
            }
        } else if (Utils.isStringValid(mMapPoint?.pinIconColoredUrl)) {

            DataManager.instance().loadItemImageBitmap(
                mMapPoint?.pinIconColoredUrl,
                object : DataManager.OnLoadItemImageBitmapListener {
                    override fun onImageLoaded(url: String, bitmap: Bitmap) {

                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            updateMarkerIconPin(bitmap)
                        } else {
                            if (activity != null) {
                                val myActivity = activity
                                myActivity?.runOnUiThread {
                                    updateMarkerIconPin(bitmap)
                                }
                            }
                        }
                    }

                    // Failures on this path keep the marker's current icon.
                    override fun onImageLoadFailed(url: String) {
                        // Label and title already set
                    }
                })

        } else if (Utils.isStringValid(mMapPoint?.pinIconUrl)) {

            DataManager.instance().loadItemImageBitmap(
                mMapPoint?.pinIconUrl,
                object : DataManager.OnLoadItemImageBitmapListener {
                    override fun onImageLoaded(url: String, bitmap: Bitmap) {

                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            updateMarkerIconWithColoredPin(bitmap)
                        } else {
                            if (activity != null) {
                                val myActivity = activity
                                myActivity?.runOnUiThread {
                                    updateMarkerIconWithColoredPin(bitmap)
                                }
                            }
                        }
                    }

                    override fun onImageLoadFailed(url: String) {
                        // Label and title already set
                    }
                })

        } else {

            var iconPin: Bitmap? = null

            if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                // getSettingsBitmap returns the bitmap directly, so this branch sets the icon
                // synchronously.
                iconPin =
                    DataManager.instance()
                        .getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))
            }

            // When no default pin bitmap is available, the marker keeps the map's standard icon.
            iconPin?.let {
                val bitmap = UiUtils.createScaledPin(it)
                val coloredPin =
                    UiUtils.createColoredBitmap(
                        bitmap,
                        Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId)
                    )
                mMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(coloredPin))
                // Anchoring at the center places the middle of the image, not its bottom edge, on
                // the coordinate.
                mMarker?.setAnchor(0.5f, 0.5f)
            }
        }
    }

    /**
     * Scales the downloaded pin and tints it with the point's pinIconColor. Any failure is logged
     * and the previous icon stays.
     */
    protected open fun updateMarkerIconWithColoredPin(iconBitmap: Bitmap?) {
        iconBitmap?.let {
            try {

                val bitmap = UiUtils.createScaledPin(iconBitmap)
                val coloredPin = UiUtils.createColoredBitmap(bitmap, mMapPoint!!.pinIconColor)

                mMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(coloredPin))
                mMarker?.setAnchor(0.5f, 0.5f)
            } catch (e: Exception) {
                GBLog.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Scales the downloaded image and uses it as is, with no tint.
     */
    protected open fun updateMarkerIconPin(iconBitmap: Bitmap?) {
        iconBitmap?.let {
            try {

                val pin = UiUtils.createScaledPin(it)

                mMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(pin))
                mMarker?.setAnchor(0.5f, 0.5f)
            } catch (e: Exception) {
                GBLog.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Created once per fragment and shared by every thumbnail pin this fragment builds.
     */
    private val mPinBorderPaint = MapsUtils.getThumbPinBorderPaint()
    private val mPinShadow = MapsUtils.getThumbPinVirtualShadow()

    /**
     * Unlike the other update methods, this one also runs with a null bitmap. It does nothing when
     * no marker exists yet.
     */
    protected open fun updateMarkerIconWithThumbPin(iconBitmap: Bitmap?) {

        if (mMarker != null)
            try {

                val pin =
                    MapsUtils.createCustomThumbPin(iconBitmap, 135, mPinShadow, mPinBorderPaint)

                mMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(pin))
                mMarker?.setAnchor(0.5f, 0.5f)
            } catch (e: Exception) {
                GBLog.e(TAG, e.message, e)
            }
    }

    enum class ButtonType {
        ROUTE,
        TEL,
        MAIL,
        WEBSITE
    }

    /**
     * The buttonLevel and section action-button options decide the style, and each type adds its
     * own icon name, text and click action. ROUTE and any other unhandled type are returned
     * without text or a click action.
     */
    protected open fun createButton(buttonType: ButtonType, buttonLevel: Int): GBButtonIcon {

        val gbButton = GBButtonIcon(activity)

        val buttonOptions = Settings.getGbsettingsSectionDetailActionbutton(mSectionId)
        val buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(gbButton)
        val size = resources.getDimensionPixelSize(R.dimen.map_detail_icon_w)

        when (buttonType) {

            ButtonType.TEL -> {
                buttonHelper.styleButtonWithLevelAndIcon(
                    buttonLevel,
                    buttonOptions,
                    "phone",
                    size
                )
                gbButton.textView.maxLines = 1
                gbButton.textView.ellipsize = TextUtils.TruncateAt.END

                // The label shows phoneNumber, while the dialer receives phoneNumberUrl.
                val phoneNumber = mMapPoint?.phoneNumber
                gbButton.text = phoneNumber
                gbButton.setOnClickListener(View.OnClickListener { IntentUtils.dialNumber(activity, mMapPoint?.phoneNumberUrl) })
            }

            ButtonType.WEBSITE -> {

                buttonHelper.styleButtonWithLevelAndIcon(
                    buttonLevel,
                    buttonOptions,
                    "web",
                    size
                )
                gbButton.textView.maxLines = 1
                gbButton.textView.ellipsize = TextUtils.TruncateAt.END

                gbButton.text = Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId)
                gbButton.setOnClickListener(View.OnClickListener {

                    // The website first goes through internal link handling. Only if that declines
                    // is it opened as a custom or external web page.
                    if (!GBLinksManager.instance().processInternalLink(
                            mMapPoint!!.website,
                            GBLinkContextBundle.createWebviewContext(
                                activity!!,
                                mMapPoint!!.website,
                                mSectionId
                            )
                        )
                    ) {
                        GBLinksManager.instance().goToCustomOrExternalWeb(
                            requireActivity(),
                            mMapPoint!!.website,
                            mSectionId
                        )
                    }
                })
            }

            ButtonType.MAIL -> {
                buttonHelper.styleButtonWithLevelAndIcon(
                    buttonLevel,
                    buttonOptions,
                    "email",
                    size
                )
                gbButton.textView.maxLines = 1
                gbButton.textView.ellipsize = TextUtils.TruncateAt.END

                gbButton.text = Settings.getGbsettingsSectionsSendMail(mSectionId)
                // The mail action passes two empty strings and the point's email address.
                gbButton.setOnClickListener(View.OnClickListener { IntentUtils.sendMail(activity, "", "", mMapPoint!!.email) })
            }

            else -> {}
        }
        return gbButton
    }

    /**
     * Called in onCreate after mMapPoint and the section settings are loaded. The result becomes
     * mHtmlContent.
     */
    protected abstract fun formatHtml(): String

    /**
     * Uses the configured base URL unless it is invalid or only "/". For example, " / " trims to
     * "/" and falls back to the app base URL.
     */
    override fun loadWV() {
        var baseUrl = Settings.getGbsettingsWebviewbaseurl()
        if (!Utils.isStringValid(baseUrl) || baseUrl!!.trim().contentEquals("/")) {
            baseUrl = GBLinksManager.getAppBaseURL()
        }

        mWebView?.loadDataWithBaseURL(baseUrl, mHtmlContent, "text/html", "UTF-8", null)
    }

    override fun imageRetrieved(photoId: String?, absoluteUrl: String) {

        GBLog.i(TAG, "Image retrieved $absoluteUrl")

        if (mWebView != null) {
            val url = String.format(
                Locale.US,
                "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                photoId, "file://" + absoluteUrl, 100, -1,
                if (Settings.getGbsettingsSectionDetailDisablediaporama(mSectionId)) 1 else 0
            )

            GBLog.d(TAG, "Load image in Webview : $url")
            mWebView?.loadUrl(url)
        }

        // One second after each retrieved image, the detail iframes are handled again. This
        // happens even when the WebView is null.
        mHandler.postDelayed({
            Utils.handleDetailIframes(mWebView, mSectionId)
        }, 1000)
    }

    companion object
}
