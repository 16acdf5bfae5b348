package com.obvizo.v2.core.common.navbar.utils

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.data.Settings

/**
 * Sizes and appearance of the navigation bar (top bar) of the sections, read from the "navbar" node of the
 * section settings
 */
object NavbarUtils {

    private const val JSON_NAVBAR = "navbar"
    private const val JSON_TRANSPARENT = "transparent"
    private const val JSON_BACKGROUND_COLOR = "backgroundColor"
    private const val JSON_EXTENDED = "extended"

    /**
     * The section id is passed to the settings lookup as given, null included.
     */
    private fun navbarNode(sectionId: String?) = Settings.getObject(Settings.getGbsettingsSections(sectionId), JSON_NAVBAR)

    /**
     * Height of the status bar, drawn over by the navbar
     */
    private fun statusBarHeight(): Int = GBApplication.getSystemAndCutoutInsetsLiveData().value?.top ?: 0

    /**
     * @return the height of the navbar of the section, status bar included, in pixels: an extended navbar
     * (large title) is higher
     */
    @JvmStatic
    fun getNavbarHeight(sectionId: String?): Int {
        val resources = GBApplication.getAppResources()
        // A missing node or key counts as not extended.
        val height = if (Settings.getBool(navbarNode(sectionId), JSON_EXTENDED, false)) {
            resources.getDimensionPixelSize(R.dimen.gb_navbar_extended_height)
        } else {
            resources.getDimensionPixelSize(R.dimen.gb_navbar_height)
        }
        // Example: a 56 px bar under a 24 px status bar gives 80 px.
        return height + statusBarHeight()
    }

    /**
     * @return the height of the navbar of the section once collapsed by a scroll, status bar included, in pixels
     */
    @JvmStatic
    fun getCollapsedNavbarHeight(sectionId: String?): Int =
        GBApplication.getAppResources().getDimensionPixelSize(R.dimen.gb_navbar_height) + statusBarHeight()

    /**
     * @return true when the content of the section goes under the navbar
     */
    @JvmStatic
    fun isNavbarTransparent(sectionId: String?): Boolean = Settings.getBool(navbarNode(sectionId), JSON_TRANSPARENT, false)

    /**
     * @return true when the navbar of the section draws no background
     */
    @JvmStatic
    fun isNavbarBackgroundTransparent(sectionId: String?): Boolean =
        isNavbarTransparent(sectionId) || Color.alpha(getNavbarBackgroundColor(sectionId)) == 0

    /**
     * @return the background color of the navbar of the section
     */
    @JvmStatic
    fun getNavbarBackgroundColor(sectionId: String?): Int =
        Settings.getColor(navbarNode(sectionId), JSON_BACKGROUND_COLOR, Color.WHITE)

    /**
     * Creates the navbar of the section [sectionId] and adds it to [container]
     *
     * @param subsectionIndex index of the subsection shown, -1 for none
     * @param isDetail true on a detail screen (the navbar then shows a back button)
     * @param isRoot true on a root screen of the app
     */
    @JvmStatic
    fun generateNavbar(
        activity: Activity,
        sectionId: String?,
        subsectionIndex: Int,
        isDetail: Boolean,
        isRoot: Boolean,
        container: ViewGroup?
    ): CommonNavbar {
        val navbar = CommonNavbar(activity)
        navbar.initUI(sectionId, subsectionIndex, isDetail, isRoot)
        // A null container leaves the navbar unattached, for the caller to add; its height wraps
        // its content.
        container?.addView(navbar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return navbar
    }
}
