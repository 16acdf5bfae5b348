package com.obvizo.v2.core.data.links

import android.content.Context

/**
 * Where a link was clicked: the screen's context, the link and the section it was shown in.
 */
class GBLinkContextBundle private constructor(
    val context: Context,
    val url: String?,
    val sectionId: String?,
    val origin: Origin
) {

    /**
     * WEBVIEW is the only origin, and since the constructor is private, createWebviewContext is
     * the only way to build a bundle.
     */
    enum class Origin {
        WEBVIEW
    }

    companion object {

        /** A link clicked in a web view of the section [sectionId]. */
        @JvmStatic
        fun createWebviewContext(context: Context, url: String?, sectionId: String?): GBLinkContextBundle =
            GBLinkContextBundle(context, url, sectionId, Origin.WEBVIEW)
    }
}
