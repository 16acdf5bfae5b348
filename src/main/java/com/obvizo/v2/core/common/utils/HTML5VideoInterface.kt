package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.webkit.JavascriptInterface
import com.obvizo.v2.core.data.links.GBLinksManager

/**
 * Javascript interface through which the HTML5 videos of a detail page are opened by the app, as links of
 * the section [sectionId].
 */
class HTML5VideoInterface(private val activity: Activity?, private val sectionId: String?) {

    /**
     * Opens the video at [url]
     */
    @JavascriptInterface
    fun playVideo(url: String?) {
        // Without an activity the call is ignored.
        val activity = activity ?: return
        // Javascript interface methods run on a thread of the web view, so the link is processed
        // on the UI thread.
        activity.runOnUiThread {
            GBLinksManager.instance().processLink(activity, url, sectionId)
        }
    }
}
