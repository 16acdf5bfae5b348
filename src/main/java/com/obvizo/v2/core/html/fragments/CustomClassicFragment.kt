/*
 * Builds a plugin web view from the arguments written by newInstance. Its settings and page params
 * are set before any content loads. Navigation is handed to the view's interpretUrl, and each
 * finished page is reported back with this fragment. The view is paused, resumed and destroyed
 * along with the fragment's lifecycle.
 */
package com.obvizo.v2.core.html.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.PluginFilesManager
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.data.SettingsConstants
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Shows a page of the plugin of a section: the file `<page>.html` of the section's plugin files, in a
 * [PluginWebView] given the accesses of its [PluginParams] and the parameters the opening page posted.
 */
class CustomClassicFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView. The lifecycle methods use ?. so they do
     * nothing outside that window.
     */
    private var mWebView: PluginWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val sectionId = args.getString(ARG_SECTION_ID).orEmpty()
        // Params that are missing or not a PluginParams fall back to a default instance.
        val pluginParams = args.getSerializable(ARG_PLUGIN_PARAMS) as? PluginParams ?: PluginParams()

        val webView = PluginWebView(requireActivity())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        // The subsection index is -1 when the arguments hold none.
        webView.init(PluginWebView.PluginSettings(sectionId, args.getInt(ARG_SUBSECTION_INDEX, -1), pluginParams))
        webView.setPageParams(parseParams(args.getString(ARG_PARAMS)))
        webView.webViewClient = object : CustomWebViewClient() {

            override fun getJavascriptInterfaceNames(): Array<String> =
                arrayOf(PluginWebView.getGBPOST_JAVASCRIPT_INTERFACE_NAME())

            // Returning interpretUrl's result means that when it returns true, the WebView does
            // not load the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                webView.interpretUrl(request.url.toString())

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                webView.onPageFinish(this@CustomClassicFragment)
            }
        }
        mWebView = webView

        val baseUrl = PluginFilesManager.getInstance().getPluginsBaseUrl(sectionId)
        val pageFile = File(baseUrl.removePrefix("file://"), args.getString(ARG_PAGE).orEmpty() + ".html")
        // A missing page file loads an empty document rather than failing.
        val content = if (pageFile.isFile) pageFile.readText() else ""
        // The trailing slash makes relative paths such as "img/a.png" resolve inside the plugin
        // directory.
        webView.loadDataWithBaseURL("$baseUrl/", content, "text/html", "UTF-8", null)
        return webView
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
    }

    override fun onPause() {
        mWebView?.onPause()
        super.onPause()
    }

    /**
     * Destroying the view and then clearing the field keeps later lifecycle calls from touching a
     * destroyed view.
     */
    override fun onDestroyView() {
        mWebView?.destroy()
        mWebView = null
        super.onDestroyView()
    }

    /** The parameters posted by the opening page: a JSON object, read as a map. */
    private fun parseParams(params: String?): Map<String, Any?>? {
        // Absent or empty params give null, the same as a malformed object.
        if (params.isNullOrEmpty()) return null
        return try {
            val json = JSONObject(params)
            // Only top-level keys are read. Nested objects and arrays stay JSONObject and
            // JSONArray, and JSON null stays JSONObject.NULL; for example {"a":1,"b":{}} gives a=1
            // and b as a JSONObject.
            json.keys().asSequence().associateWith { json.opt(it) }
        } catch (e: JSONException) {
            null
        }
    }

    companion object {

        private const val ARG_SECTION_ID = "sectionId"
        private const val ARG_SUBSECTION_INDEX = "subsectionIndex"
        private const val ARG_MODULE_TYPE = "moduleType"
        private const val ARG_PLUGIN_PARAMS = "pluginParams"
        private const val ARG_PAGE = "page"
        private const val ARG_PARAMS = "params"

        /**
         * @param page the name of the page, its file name without ".html"
         * @param params the parameters posted by the opening page, a JSON object
         */
        @JvmStatic
        fun newInstance(
            sectionId: String,
            subSectionIndex: Int,
            moduleType: SettingsConstants.ModuleType,
            pluginParams: PluginParams,
            page: String?,
            params: String?
        ): CustomClassicFragment = CustomClassicFragment().apply {
            // These keys must match the ones onCreateView reads back.
            arguments = Bundle().apply {
                putString(ARG_SECTION_ID, sectionId)
                putInt(ARG_SUBSECTION_INDEX, subSectionIndex)
                putSerializable(ARG_MODULE_TYPE, moduleType)
                putSerializable(ARG_PLUGIN_PARAMS, pluginParams)
                putString(ARG_PAGE, page)
                putString(ARG_PARAMS, params)
            }
        }
    }
}
