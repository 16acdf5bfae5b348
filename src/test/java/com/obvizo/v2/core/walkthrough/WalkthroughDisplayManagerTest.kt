package com.obvizo.v2.core.walkthrough

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.walkthrough.fragments.WalkthroughFragment
import com.obvizo.v2.core.walkthrough.views.WalkthroughBaseView
import com.obvizo.v2.core.walkthrough.views.WalkthroughStepImmersiveView
import com.obvizo.v2.core.walkthrough.views.WalkthroughStepPolaroidView
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalkthroughDisplayManagerTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): FloatingTabBarRootBrowsingActivity =
        Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get().also { idle() }

    private fun FloatingTabBarRootBrowsingActivity.walkthrough() =
        supportFragmentManager.findFragmentByTag(WalkthroughFragment.TAG) as WalkthroughFragment?

    private fun WalkthroughFragment.steps(): List<WalkthroughBaseView> {
        val pages = requireView().findViewById<ViewPager2>(R.id.walkthrough_pager).getChildAt(0) as RecyclerView
        return (0 until pages.childCount).map { pages.getChildAt(it) as WalkthroughBaseView }
    }

    private fun WalkthroughFragment.button(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun thePolaroidStepsOfTheSettingsShowAtTheFirstStartThenTheAppAndNotAgain() {
        val activity = start()
        val walkthrough = activity.walkthrough()!!

        val first = walkthrough.steps().first()
        assertTrue(first is WalkthroughStepPolaroidView)
        assertEquals("Welcome", first.mStepTitle.text.toString())
        assertEquals("News, events, podcasts and places in one app.", first.mStepDescription.text.toString())

        // next goes through the 3 steps, the last one's button closes the walkthrough
        val next = walkthrough.button(R.id.walkthrough_next_button)
        assertEquals("Next", next.text.toString())
        next.performClick(); idle()
        next.performClick(); idle()
        assertEquals("Start", next.text.toString())
        next.performClick(); idle()
        assertNull(activity.walkthrough())

        // the next start goes straight to the app
        assertNull(start().walkthrough())
    }

    @Test
    fun theImmersiveTemplateShowsImmersiveStepsAndSkipClosesForGood() {
        val walkthroughNode = Settings.getGbsettingsWalkthroughNode() as ObjectNode
        val template = walkthroughNode.get("template")
        walkthroughNode.put("template", "immersive")
        try {
            val activity = start()
            val walkthrough = activity.walkthrough()!!
            val first = walkthrough.steps().first()
            assertTrue(first is WalkthroughStepImmersiveView)
            assertEquals("Welcome", first.mStepTitle.text.toString())

            walkthrough.button(R.id.walkthrough_skip_button).performClick()
            idle()
            assertNull(activity.walkthrough())
            assertEquals(false, WalkthroughDisplayManager.shouldDisplayWalkthrough())
        } finally {
            walkthroughNode.set<ObjectNode>("template", template)
        }
    }
}
