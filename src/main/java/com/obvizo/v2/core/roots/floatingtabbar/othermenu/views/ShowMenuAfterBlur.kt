package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

/**
 * Shows the menu once its blurred background is set.
 */
internal class ShowMenuAfterBlur(
    private val menuView: FloatingTabBarFullscreenRootMenuView
) : Runnable {

    /**
     * Runs once the blurred background is set, and only then starts the show animation.
     */
    override fun run() {
        menuView.doShowAnimation()
    }
}
