package com.obvizo.v2.core.common.fragments

import androidx.fragment.app.Fragment

/**
 * Screen showing the content of an item in a web view. The content is loaded with [loadWV] once the screen
 * starts (the subclass has then set up its web view), and again each time the view is created anew.
 */
abstract class ContentWebViewBaseFragment : Fragment() {

    /**
     * Parameters given to the page shown (its `_GB.params`).
     */
    var pageParams: Map<String, Any?>? = null

    /**
     * Cleared when the view is destroyed, so the new view gets its content at the next onStart.
     */
    private var mContentLoaded = false

    /**
     * Loads the content into the web view.
     */
    protected abstract fun loadWV()

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen comes back. The flag loads the content only once for
        // each view.
        if (!mContentLoaded) {
            mContentLoaded = true
            loadWV()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mContentLoaded = false
    }
}
