package com.obvizo.v2.core.searchv4.activities

import com.obvizo.v2.core.common.activities.DetailSwipeActivity

/**
 * Detail of the results of a search: the user swipes from result to result. The pages (one fragment an item,
 * of the item's module) come from the subclass.
 */
abstract class SearchDetailActivity : DetailSwipeActivity() {

    /**
     * Called by the page shown when its content scrolls: the navbar follows the scroll
     */
    open fun onScroll(oldY: Int, newY: Int) {
        // newY is passed before oldY here, the reverse of onScroll's own order, and the third
        // argument is 0.
        mNavbar.notifyScrollChanged(newY, oldY, 0)
    }
}
