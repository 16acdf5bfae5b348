/*
 * Builds a form cell that renders one section's HTML content in a plugin web view and wires its
 * links, anchors and photo taps back into the app. initCell sets up the view, passes page params
 * from the launching intent's link scheme, and then calls configureWebView. configureWebView
 * installs the client, settings and JavaScript interfaces, then loads the page that formatHtml
 * assembles from a raw template and the section settings. formatHtml also creates
 * mOpenPhotoJavascriptInterface as a side effect, so it must run before that interface is
 * registered. When the page finishes, the client injects a fadeIn call for each section image and
 * repeats iframe handling after one second.
 */
package com.obvizo.v2.core.forms.indicators

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinkScheme
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.views.GBFormWebView
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.data.Settings
import java.util.Locale
import java.util.regex.Pattern

/**
 * Indicator for web view
 */
class GBFormsWebViewIndicator(
    val sectionId: String,
    private val anchorClickListener: AnchorsJavascriptInterface.AnchorClickListener,
    formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFormWebView>(null, formUIParameters) {
    /**
     * Read once in init from the section settings; it picks right or left font alignment, the
     * blockquote format and the dir="rtl" attribute in formatHtml.
     */
    private var mIsRtl = false
    /**
     * Stays null until formatHtml assigns it, so configureWebView can only register it after
     * calling formatHtml.
     */
    private var mOpenPhotoJavascriptInterface: OpenPhotoJavascriptInterface? = null
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the indicator; it
     * runs the delayed iframe pass after each page finishes.
     */
    private val mHandler = Handler()


    init {
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): GBFormWebView {
        return GBFormWebView(context)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    /**
     * Left empty: all setup and the single page load happen in initCell, so nothing is redone when
     * the cell is refreshed.
     */
    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFormWebView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?,
        position: Int,
        column: Int
    ) {
    }

    override fun initCell(
        viewHolder: GBRecyclerViewHolder<GBFormWebView>?,
        uiParameters: FormUIParameters
    ) {
        // The base setup runs first; everything below acts only when the holder and its view are
        // non-null.
        super.initCell(viewHolder, uiParameters)
        viewHolder?.view?.let { view ->
            val pluginParams = PluginParams()
            pluginParams.setAllMethodsAccess(true)

            val pluginSettings =
                PluginWebView.PluginSettings(sectionId, -1, pluginParams)
            view.init(pluginSettings)

            // The view's context must be an Activity, otherwise this cast throws.
            val activity = view.context as Activity
            val intent = activity.intent

            if (intent != null && intent.extras != null) {
                // A missing entry yields null, and the let block below then sets no page params.
                val mLinkScheme = intent.extras!!.get("EXTRA_LINK_SCHEME") as GBLinkScheme?
        
                mLinkScheme?.let {
                    // Only a non-empty full-params value is forwarded; an empty one leaves the
                    // view's page params untouched.
                    if(it.getqFullparams().isNotEmpty()) {
                        view.setPageParams(it.getqFullparams())
                    }
                }
            }
            view.setVerticalScrollBarEnabled(false)

            // Runs last, so the page loads only after the plugin settings and page params are in
            // place.
            configureWebView(view)
        }
    }

    /**
     * Relative URLs in the content resolve against the app base URL; the history URL is null.
     */
    private fun loadWV(webView: WebView, content: String) {
        webView.loadDataWithBaseURL(
            GBLinksManager.getAppBaseURL(), content, "text/html", "UTF-8",
            null
        )
    }

    /**
     * Configure the Webview
     */
    private fun configureWebView(webView: PluginWebView) {
        webView.setWebViewClient(object : CustomWebViewClient() {

            // "AnchorsInterface" here matches the name registered for AnchorsJavascriptInterface
            // in configureWebView.
            override fun getJavascriptInterfaceNames(): Array<String> {
                return arrayOf(PluginWebView.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "AnchorsInterface")
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
            }

            // Rebuilds the image list from the section settings with an empty large URL, since
            // only id and URL are needed for fadeIn.
            override fun onPageFinished(view: WebView, url: String) {
                val imageCount = Settings.getGbsettingsSectionsInfosImagesCount(sectionId)

                val images = ArrayList<GBItemPhoto>(imageCount)
                for (i in 0 until imageCount) {
                    val imageId = Settings.getGbsettingsSectionsInfosImagesId(sectionId, i)
                    val imageUrl = Settings.getGbsettingsSectionsInfosImagesImageurl(sectionId, i)
                    val image = GBItemPhoto(imageId, imageUrl, "")
                    images.add(image)
                }
                Utils.handleDetailIframes(webView, sectionId)
                webView.handleAnchors()

                images.forEach {
                    val script = java.lang.String.format(
                            Locale.US,
                            "javascript:fadeIn('%s', '%s', %d, %d);",
                            it.id,
                            "file://" + DataManager.instance().getItemsAbsoluteUrl(it.url),
                            100, -1)
                    GBLog.d(TAG, "Load image in Webview : $script")
                    webView.loadUrl(script)
                }

                // A second iframe pass one second later; the posted runnable holds a reference to
                // the web view until it runs.
                mHandler.postDelayed({
                    Utils.handleDetailIframes(webView, sectionId)
                }, 1000)

                webView.onPageFinish()
                super.onPageFinished(view, url)
            }

            // The bare returns inside let leave this method directly. It consumes the URL (true)
            // when the request or URL is null, the URL is empty, view is null or an exception is
            // thrown. Otherwise it returns true if the links manager handles it as an internal
            // link, else whatever interpretUrl returns.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return request?.url?.toString()?.let {
                    if (it.isNotEmpty()) {
                        if (view != null) {
                            try {
                                if (GBLinksManager.instance().processInternalLink(it,
                                                GBLinkContextBundle.createWebviewContext(view.context as Activity, it, sectionId))) {
                                    return true
                                } else {
                                    return webView.interpretUrl(it)
                                }
                            } catch (e: Exception) {
                                GBLog.w(TAG, e.message)
                                return true
                            }
                        }
                    }
                    true
                } ?: true
            }
        })
        // JavaScript must be on for the injected fadeIn calls and the registered interfaces to
        // work.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true

        // formatHtml must come first because it creates mOpenPhotoJavascriptInterface, which is
        // checked just below.
        val content = formatHtml(webView)
        if (mOpenPhotoJavascriptInterface != null) {
            webView.addJavascriptInterface(mOpenPhotoJavascriptInterface,
                    "GalleryPicture")
        }
        webView.addJavascriptInterface(AnchorsJavascriptInterface(anchorClickListener), "AnchorsInterface")

        webView.settings.allowFileAccess = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // The same colour formatHtml writes into [BACKGROUNDCOLOR], so page and view backgrounds
        // match.
        webView.setBackgroundColor(Color.parseColor("#01FFFFFF"))

        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // The load starts only after every JavaScript interface is added, so the page can reach
        // them from its first script.
        loadWV(webView, content)
    }

    /**
     * Replace placeholders with corresponding values in the html template
     */
    private fun formatHtml(webView: PluginWebView): String {
        GBLog.i(TAG, "formatHtml ")
        // Line breaks are formatted before the content is wrapped, and the wrapper div gives it
        // the content class.
        var html = Settings.getGbsettingsSectionsInfosContent(sectionId)
        html = Utils.formatNewLinesInContent(html)
        html = "<div class=\"content\">$html</div>"
        // Adds the attributes right after each opening tag, e.g. <img src=x> becomes <img
        // max-width="100%" height=auto src=x>.
        html = html.replace("<img ".toRegex(), "<img max-width=\"100%\" height=auto ")
        html = html.replace("<iframe ".toRegex(), "<iframe max-width=\"100%\" height=auto ")

        val resources = DataManager.instance().getStringFromResources(R.raw.about_html)
        val formattedHtml: String
        val css = Settings.getGbsettingsSectionsCustomcss(sectionId)
        // String.replace substitutes every "</style>", so the custom CSS follows each style block
        // in the template.
        if (css != null) {
            // Append the custom css to the base html style tag
            val customCss = "<style type=\"text/css\">$css</style>"
            formattedHtml = resources.replace("</style>", "</style>$customCss")
        } else {
            formattedHtml = resources
        }


        val viewport =
            String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, " + "minimum-scale=1", "device-width")
        var html2 = formattedHtml.replace("[VIEWPORT]", viewport)
        // Pattern.quote makes the brackets literal; unquoted, [PADDINGLEFT] would be a regex
        // character class that matches single letters.
        html2 =
            html2.replace(Pattern.quote("[PADDINGLEFT]").toRegex(), "0px")
        html2 =
            html2.replace(Pattern.quote("[PADDINGRIGHT]").toRegex(), "0px")
        html2 = html2.replace(Pattern.quote("[PADDINGTOP]").toRegex(), "0px")
        // Only the bottom padding is non-zero, at 24px.
        html2 = html2.replace(Pattern.quote("[PADDINGBOTTOM]").toRegex(), "24px")

        // FONT
        val titleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val titleCss = Utils.fontCss(titleFont, if (mIsRtl) "right" else "left")
        val titleFontFace = Utils.fontFaceCss(titleFont.fontType, DataManager.instance().getItemsAbsoluteUrl(titleFont.urlFont))
        val subtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId)
        val subtitleCss = Utils.fontCss(subtitleFont, if (mIsRtl) "right" else "left")
        val subtitleFontFace = Utils.fontFaceCss(subtitleFont.fontType, DataManager.instance().getItemsAbsoluteUrl(subtitleFont.urlFont))
        val bodyFont = Settings.getGbsettingsSectionsTextfont(sectionId)
        val bodyCss = Utils.fontCss(bodyFont, if (mIsRtl) "right" else "left")
        val textFontFace = Utils.fontFaceCss(bodyFont.fontType, DataManager.instance().getItemsAbsoluteUrl(bodyFont.urlFont))
        val infosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)
        val infosCss = Utils.fontCss(infosFont, if (mIsRtl) "right" else "left")
        val infosFontFace = Utils.fontFaceCss(infosFont.fontType, DataManager.instance().getItemsAbsoluteUrl(infosFont.urlFont))
        // All four @font-face blocks go into the single [FONT-FACE] slot, one per line.
        val fontFace = String.format("%s\n%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace, infosFontFace)
        html2 = html2.replace("[FONT-FACE]", fontFace)
        html2 = html2.replace(Pattern.quote("[TITLEFONT]").toRegex(), titleCss)
        html2 = html2.replace(Pattern.quote("[SUBTITLEFONT]").toRegex(), subtitleCss)
        html2 = html2.replace(Pattern.quote("[TEXTFONT]").toRegex(), bodyCss)
        html2 = html2.replace(Pattern.quote("[INFOSFONT]").toRegex(), infosCss)
        // The body font size sets the base size, e.g. size 16 gives "16px".
        html2 = html2.replace(Pattern.quote("[FONTSIZE]").toRegex(), bodyFont.size.toString() + "px")

        // COLORS
        val linkColor = Settings.getGbsettingsSectionsLinkcolor(sectionId)
        // A stored link colour of 0 falls back to Color.BLUE.
        html2 = html2.replace(Pattern.quote("[LINKCOLOR]").toRegex(),
                UiUtils.colorForCss(if (linkColor != 0) linkColor else Color.BLUE))
        html2 = html2.replace(Pattern.quote("[BACKGROUNDCOLOR]").toRegex(),
                UiUtils.colorForCss(Color.parseColor("#01FFFFFF")))
        html2 = html2.replace(Pattern.quote("[BORDERCOLOR]").toRegex(),
                UiUtils.colorForCss(0))
        html2 = html2.replace(Pattern.quote("[BORDER_WIDTH]").toRegex(), "1px")
        html2 = html2.replace(Pattern.quote("[SEPARATORCOLOR]").toRegex(),
                UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(sectionId)))
        val separatorBorderStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(sectionId))
        html2 = html2.replace(Pattern.quote("[SEPARATORSTYLE]").toRegex(), separatorBorderStyle)

        // GLOBAL_MARGIN
        val margin = if (Settings.getGbsettingsSectionDisableGlobalMargins(sectionId)) "" else "0 !important"
        html2 = html2.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), margin)

        // BLOCKQUOTE
        html2 = html2.replace("[BLOCKQUOTE]",
                if (mIsRtl) Utils.getRTLBlockquoteFormat() else Utils.getLTRBlockquoteFormat())
        // RTL
        if (mIsRtl) {
            // Matches this exact text only; a template with different whitespace around the main
            // div gets no dir attribute.
            html2 = html2.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">")
        }

        // CONTENT
        html2 = html2.replace("[CONTENT]", html)
        // video and more replacement
        html2 = Utils.replaceHtml5VideosScript(sectionId, html2)

        // images
        val imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(sectionId)
        val images = ArrayList<GBItemPhoto>(imagesCount)
        for (i in 0 until imagesCount) {
            val imageId = Settings.getGbsettingsSectionsInfosImagesId(sectionId, i)
            val imageUrl = Settings.getGbsettingsSectionsInfosImagesImageurl(sectionId, i)
            val imageLargeUrl = Settings.getGbsettingsSectionsInfosLargeImageUrl(sectionId, i)
            val item = GBItemPhoto(imageId, imageUrl, imageLargeUrl)
            images.add(item)
        }

        // collect the images for the gallery and remove their urls from the html
        val openFullScreenImageDataLinkedHashMap = LinkedHashMap<String, GBPhotoGalleryContent>()
        // Images with an invalid URL are skipped. Entries are keyed by id, so a duplicate id
        // overwrites the earlier value but keeps its first position. Every literal occurrence of
        // the URL is then removed, e.g. src="a/b.jpg" becomes src="", leaving onPageFinished's
        // fadeIn to supply the image.
        for (image in images) {
            if (Utils.isStringValid(image.url)) {
                openFullScreenImageDataLinkedHashMap[image.id] =
                    GBPhotoGalleryContent(image.url, image.largeUrl)
                html2 = html2.replace(Pattern.quote(image.url).toRegex(), "")
            }
        }

        // Images shape
        val shape = Settings.getGbsettingsSectionsShape(sectionId)
        val imageShapeCss = Utils.generateDetailImagesShapeCss(images, shape)
        // Appended before every "</style>" in the page, including any inside the inserted content.
        html2 = html2.replace("</style>".toRegex(), "$imageShapeCss\n </style>")

        // clickphotodisabled
        val activity = webView.context as Activity
        val isClickPhotoDisabled = Settings.getGbsettingsSectionClickphotodisabled(sectionId)
        // Stored in the field that configureWebView registers as "GalleryPicture", together with
        // the id-to-URL map and the click-disabled flag.
        mOpenPhotoJavascriptInterface = OpenPhotoJavascriptInterface(activity,
                openFullScreenImageDataLinkedHashMap, null, isClickPhotoDisabled)
        return html2
    }
}
