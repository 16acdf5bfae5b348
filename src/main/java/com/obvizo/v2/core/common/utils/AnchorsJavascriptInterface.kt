package com.obvizo.v2.core.common.utils

import android.webkit.JavascriptInterface
import com.obvizo.v2.core.common.utils.ui.getPx

/**
 * Script JS utilisé pour l'action de défilement dans HTML
 * Cette classe permet d'échanger le message ancre entre le contexte JS et l'application
 */
class AnchorsJavascriptInterface (val listener: AnchorClickListener){

    /**
     * Android calls this from a WebView background thread, not the main thread, so the listener
     * must not touch views directly.
     */
    @JavascriptInterface
    fun onAnchorClicked(offset: Int) {
        // The offset from the page script is converted with getPx before it reaches the listener.
        val offsetNbPixels = offset.getPx()
        listener.onAnchorClicked(offsetNbPixels)
    }

    interface AnchorClickListener {
        fun onAnchorClicked(offsetPixels: Int)
    }

    companion object {
        const val JAVASCRIPT_INTERFACE_NAME = "AnchorsInterface"
    }

}
