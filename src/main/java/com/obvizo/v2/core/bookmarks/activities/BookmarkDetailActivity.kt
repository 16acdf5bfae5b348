package com.obvizo.v2.core.bookmarks.activities

import com.obvizo.v2.core.common.activities.DetailSwipeActivity

/**
 * Detail of the bookmarked items: the user swipes from bookmark to bookmark. The pages (one fragment an item,
 * of the item's module) come from the subclass.
 */
abstract class BookmarkDetailActivity : DetailSwipeActivity() {

    /**
     * Called by the page shown when its content scrolls: the navbar follows the scroll
     */
    open fun onScroll(oldY: Int, newY: Int) {
        // mNavbar is lateinit and set by the subclass from its layout, so a scroll reported before
        // that throws.
        mNavbar.notifyScrollChanged(newY, oldY, 0)
    }
}
