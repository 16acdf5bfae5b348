package com.obvizo.v2.core.common.utils

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Web view client of the app's content: the javascript interfaces named by [getJavascriptInterfaceNames]
 * are only left to the content the app loads first; they are removed from the web view as soon as it
 * starts loading another page.
 */
open class CustomWebViewClient : WebViewClient() {

    /**
     * The first url started is taken as the app's content; any other url counts as leaving it.
     */
    private var mContentUrl: String? = null

    private var mInterfacesRemoved = false

    /**
     * @return the names of the javascript interfaces added to the web view for the app's content
     */
    open fun getJavascriptInterfaceNames(): Array<String> = emptyArray()

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // A redirect of the first load also counts as another page.
        if (mContentUrl == null) {
            mContentUrl = url
        } else if (url != mContentUrl && !mInterfacesRemoved) {
            getJavascriptInterfaceNames().forEach { view.removeJavascriptInterface(it) }
            // Set before the reload, so the reload's own onPageStarted neither removes nor reloads
            // again.
            mInterfacesRemoved = true
            // the removal only applies from the next load, so the page is loaded again without them
            view.stopLoading()
            url?.let { view.loadUrl(it) }
        }
    }
}
