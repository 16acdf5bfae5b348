package com.obvizo.v2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Steps that the tests take through the app as a user would.
 */

/** Runs what the main thread has to do now */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main thread until [condition] holds (at most 5 s, for the answers of the content server), then checks it */
fun waitUntil(condition: () -> Boolean) {
    // The deadline uses the wall clock because the server answers on its own thread. The sleep
    // gives it time, and idle() then runs what its answer posted.
    val deadline = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        idle()
    }
    // Checked once more, so a wait that runs out fails the test instead of returning quietly.
    assertTrue(condition())
}

/** This view and its descendants of the class [type] */
fun <T : View> View.all(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
        ((this as? ViewGroup)?.children?.flatMap { it.all(type) }?.toList() ?: emptyList())

/** Scrolls the list that holds cells of the class [type] to [position] */
fun <T : View> View.scrollListOf(type: Class<T>, position: Int) {
    // Takes the first RecyclerView that holds a cell of that class and throws
    // NoSuchElementException when none does.
    all(RecyclerView::class.java).first { it.all(type).isNotEmpty() }.scrollToPosition(position)
    idle()
}

/** Taps the "other" tab of the tab bar, then the element [title] of its full-screen menu */
fun FloatingTabBarRootBrowsingActivity.openFromMoreMenu(title: String) {
    // The last item of the bar is taken to be the "other" tab.
    findViewById<ViewGroup>(R.id.layout_menu_elements_container).children
        .filterIsInstance<FloatingTabBarBottomMenuItemView>().last().performClick()
    idle()
    // single() throws unless exactly one element of the menu carries that title.
    window.decorView.all(FloatingTabBarFullscreenElementView::class.java)
        .single { it.viewTextTitle.text == title }.performClick()
    idle()
}
