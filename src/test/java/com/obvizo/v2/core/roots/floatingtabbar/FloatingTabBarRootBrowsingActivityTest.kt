/*
 * Checks the floating tab bar of the root activity: which tabs it shows and selects, the
 * fullscreen "other" menu behind its More tab, how it reacts to the keyboard, and how selection is
 * restored after back and after recreation. Most tests click tab views straight with performClick,
 * while tapAt sends real touch events through the window so that drawing and touch order count.
 * idle runs after each action so fragment transactions and posted work finish before the
 * assertions.
 */
package com.obvizo.v2.core.roots.floatingtabbar

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.idle
import com.obvizo.v2.openFromMoreMenu
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicEnrichedGrenadineFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
import com.obvizo.v2.core.events.list.fragments.EventListCondensedFragment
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FloatingTabBarRootBrowsingActivityTest {

    @get:Rule
    val contentServer = ContentServerRule()

    /**
     * Builds and sets up the root, then runs what setup posted on the main looper.
     */
    private fun start(): FloatingTabBarRootBrowsingActivity =
        Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get().also { idle() }

    /**
     * The tab views in child order; in these tests index 0 is Home, 1 News, 2 Events and 3 More.
     */
    private fun FloatingTabBarRootBrowsingActivity.tabs() =
        findViewById<ViewGroup>(R.id.layout_menu_elements_container).children.filterIsInstance<FloatingTabBarBottomMenuItemView>().toList()

    /**
     * single throws unless the root container holds exactly one fullscreen menu view.
     */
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
        // Only the clicked tab ends selected.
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

        // Closing must also restore the selection of the tab shown before the menu.
        activity.findViewById<View>(R.id.close_button).performClick()
        idle()
        assertFalse(activity.isMenuOpened)
        // the tab selected before the menu is selected again
        assertTrue(activity.tabs()[0].isSelected)

        activity.tabs()[3].performClick()
        idle()
        // Back must close the menu as well.
        activity.onBackPressed()
        idle()
        assertFalse(activity.isMenuOpened)
    }

    @Test
    fun theKeyboardHidesTheTabBar() {
        val activity = start()
        val bar = activity.findViewById<View>(R.id.root_menu_bottom_view)

        // Insets with the IME marked visible stand for an open keyboard; they are dispatched from
        // the decor view down to the bar.
        val keyboard = WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), true).build()
        activity.window.decorView.dispatchApplyWindowInsets(keyboard.toWindowInsets())
        assertEquals(View.GONE, bar.visibility)

        // Insets built with nothing set carry no IME, so the bar must be visible again.
        activity.window.decorView.dispatchApplyWindowInsets(WindowInsetsCompat.Builder().build().toWindowInsets())
        assertEquals(View.VISIBLE, bar.visibility)
    }

    /**
     * Y of the view's top in window coordinates, so views under different parents can be compared.
     */
    private fun View.top() = IntArray(2).also { getLocationInWindow(it) }[1]

    /** A tap where the user sees [view], given to the window as a finger would */
    private fun FloatingTabBarRootBrowsingActivity.tapAt(view: View) {
        // Unlike performClick, the events go through the decor view's touch dispatch, so whichever
        // view lies on top at the centre point gets the tap. Down and up share one timestamp and
        // carry no meta state.
        val location = IntArray(2).also { view.getLocationInWindow(it) }
        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0))
        }
        idle()
    }

    @Test
    fun theBarStaysAboveTheOpenMenuAndClosesIt() {
        val activity = start()

        activity.tapAt(activity.tabs()[3])
        assertTrue(activity.isMenuOpened)

        // The second tap hits the same point while the menu is open; it has to reach the tab, not
        // the menu, for the menu to close.
        activity.tapAt(activity.tabs()[3])
        assertFalse(activity.isMenuOpened)
        assertTrue(activity.tabs()[0].isSelected)
    }

    @Test
    fun theLastCellOfAListScrollsAboveTheBar() {
        val activity = start()
        activity.tabs()[1].performClick()
        idle()
        val list = activity.findViewById<ViewGroup>(R.id.root_content_frame).descendants.filterIsInstance<RecyclerView>().first()
        // Waits for at least 3 items so there is a last cell to scroll to.
        waitUntil { list.adapter!!.itemCount >= 3 }

        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        val lastCell = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
        // The last cell's bottom must lie at or above the bar's top, so the bar does not cover it.
        assertTrue(lastCell.top() + lastCell.height <= activity.findViewById<View>(R.id.root_menu_bottom_view).top())
    }

    @Test
    fun backFromASectionOfTheMenuSelectsTheTabShownAgain() {
        val activity = start()
        activity.openFromMoreMenu("Stories")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) is ArticleListClassicEnrichedGrenadineFragment)

        activity.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) is HomeWidgetsFragment)
        // Back from the menu's section returns to the home, and selection goes back to the first
        // tab.
        assertEquals(listOf(true, false, false, false), activity.tabs().map { it.isSelected })
    }

    @Test
    fun aTabTappedOverASectionOfTheMenuIsSelected() {
        val activity = start()
        activity.openFromMoreMenu("Stories")

        activity.tabs()[2].performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) is EventListCondensedFragment)
        // Only the Events tab ends selected.
        assertEquals(listOf(false, false, true, false), activity.tabs().map { it.isSelected })
    }

    @Test
    fun aRecreatedRootSelectsTheTabOfTheShownSectionAndMoreStillOpensItsMenu() {
        val controller = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup()
        idle()
        controller.get().tabs()[1].performClick()
        idle()

        // recreate() rebuilds the activity from its saved state: News is still shown and its tab
        // must be selected again, while More must still open a visible menu.
        val activity = controller.recreate().get()
        idle()
        assertEquals(listOf(false, true, false, false), activity.tabs().map { it.isSelected })
        activity.tabs()[3].performClick()
        idle()
        assertTrue(activity.isMenuOpened)
        assertEquals(View.VISIBLE, activity.fullscreenMenu().visibility)
    }

    @Test
    fun aRecreatedRootOverASectionOfTheMenuSelectsMore() {
        val controller = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup()
        idle()
        controller.get().openFromMoreMenu("Stories")

        val activity = controller.recreate().get()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) is ArticleListClassicEnrichedGrenadineFragment)
        // Over a section of the menu, only More, index 3, is selected.
        assertEquals(listOf(false, false, false, true), activity.tabs().map { it.isSelected })
    }
}
