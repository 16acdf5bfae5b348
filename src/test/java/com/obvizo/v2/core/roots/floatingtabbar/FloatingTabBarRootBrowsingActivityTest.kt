package com.obvizo.v2.core.roots.floatingtabbar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
import com.obvizo.v2.core.home.fragments.HomeWidgetsFragment
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FloatingTabBarRootBrowsingActivityTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private fun start(): FloatingTabBarRootBrowsingActivity =
        Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun FloatingTabBarRootBrowsingActivity.tabs() =
        findViewById<ViewGroup>(R.id.layout_menu_elements_container).children.filterIsInstance<FloatingTabBarBottomMenuItemView>().toList()

    private fun FloatingTabBarRootBrowsingActivity.fullscreenMenu() =
        rootContainer.children.filterIsInstance<FloatingTabBarFullscreenRootMenuView>().single()

    @Test
    fun startsOnTheTabBarOfTheSettingsWithTheFirstSectionOpen() {
        val activity = start()

        // 8 elements: the first 3 stay on the bar, the others go to the "other" menu
        assertEquals(listOf("Home", "News", "Events", "More"), activity.tabs().map { it.viewTextTitle.text.toString() })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) is HomeWidgetsFragment)
        assertTrue(activity.tabs()[0].isSelected)
    }

    @Test
    fun aTabOpensItsSection() {
        val activity = start()

        activity.tabs()[1].performClick()
        idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) is ArticleListCondensedFragment)
        assertEquals(listOf(false, true, false, false), activity.tabs().map { it.isSelected })
        // opening the section logs its title in the crash log
        assertEquals("Section name: News", ShadowLog.getLogsForTag("GBDefaultCrashlog").last().msg)
    }

    @Test
    fun theOtherTabOpensTheFullscreenMenuAndTheCloseButtonOrBackClosesIt() {
        val activity = start()

        activity.tabs()[3].performClick()
        idle()
        assertTrue(activity.isMenuOpened)
        assertEquals(View.VISIBLE, activity.fullscreenMenu().visibility)

        activity.findViewById<View>(R.id.close_button).performClick()
        idle()
        assertFalse(activity.isMenuOpened)
        // the tab selected before the menu is selected again
        assertTrue(activity.tabs()[0].isSelected)

        activity.tabs()[3].performClick()
        idle()
        activity.onBackPressed()
        idle()
        assertFalse(activity.isMenuOpened)
    }

    @Test
    fun theKeyboardHidesTheTabBar() {
        val activity = start()
        val bar = activity.findViewById<View>(R.id.root_menu_bottom_view)

        val keyboard = WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), true).build()
        activity.window.decorView.dispatchApplyWindowInsets(keyboard.toWindowInsets())
        assertEquals(View.GONE, bar.visibility)

        activity.window.decorView.dispatchApplyWindowInsets(WindowInsetsCompat.Builder().build().toWindowInsets())
        assertEquals(View.VISIBLE, bar.visibility)
    }
}
