/*
 * Checks the first-start walkthrough shown over the root browsing activity, with settings served
 * by the content server rule. start builds and idles a fresh activity, walkthrough finds the
 * fragment by tag, and the page helpers read the step views that ViewPager2 has laid out, along
 * with their media. The polaroid test pages through three steps with the next button, waits for
 * the Lottie step to play, and checks that a second start skips the walkthrough. The immersive
 * test switches the template in the shared settings node, presses skip, and restores the node in
 * finally.
 */
package com.obvizo.v2.core.walkthrough

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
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
import com.obvizo.v2.gblottiemodule.views.GBLottieAnimatedView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalkthroughDisplayManagerTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Runs the main looper until [done] (for 5 s at most), while Lottie reads its file on its own thread
    private fun runUntil(done: () -> Boolean) = repeat(100) {
        // done() is checked before each wait, so once it holds the remaining rounds do nothing;
        // the real sleep lets the loading thread work, and idleFor moves the looper's clock
        // forward by the same 50 ms.
        if (!done()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private fun start(): FloatingTabBarRootBrowsingActivity =
        Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get().also { idle() }

    /**
     * The nullable cast turns a missing fragment into null instead of throwing.
     */
    private fun FloatingTabBarRootBrowsingActivity.walkthrough() =
        supportFragmentManager.findFragmentByTag(WalkthroughFragment.TAG) as WalkthroughFragment?

    private fun WalkthroughFragment.steps(): List<WalkthroughBaseView> {
        // ViewPager2's first child is its RecyclerView, whose children are only the pages laid out
        // right now, so steps() can hold fewer than all the steps.
        val pages = requireView().findViewById<ViewPager2>(R.id.walkthrough_pager).getChildAt(0) as RecyclerView
        return (0 until pages.childCount).map { pages.getChildAt(it) as WalkthroughBaseView }
    }

    /**
     * Matched by mViewPosition because child order need not follow page order; single() fails if
     * that page is not laid out.
     */
    private fun WalkthroughFragment.step(position: Int) = steps().single { it.mViewPosition == position }

    private fun WalkthroughBaseView.media(): View = mStepImageContainer.getChildAt(0)

    private fun WalkthroughBaseView.imageBitmap() = ((media() as ImageView).drawable as BitmapDrawable).bitmap

    private fun WalkthroughFragment.button(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    // with the native graphics the windows are visible, so the Lottie animation plays
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePolaroidStepsOfTheSettingsShowAtTheFirstStartThenTheAppAndNotAgain() {
        val activity = start()
        val walkthrough = activity.walkthrough()!!

        val first = walkthrough.steps().first()
        assertTrue(first is WalkthroughStepPolaroidView)
        assertEquals("Welcome", first.mStepTitle.text.toString())
        assertEquals("News, events, podcasts and places in one app.", first.mStepDescription.text.toString())
        assertNotNull(first.imageBitmap())

        // next goes through the 3 steps, the last one's button closes the walkthrough
        val next = walkthrough.button(R.id.walkthrough_next_button)
        assertEquals("Next", next.text.toString())
        next.performClick(); idle()
        // the second step's Lottie animation runs once its step is shown: it leaves its first frame
        val lottie = walkthrough.step(1).media() as GBLottieAnimatedView
        // A frame above 0 shows the animation has played past its start.
        runUntil { lottie.frame > 0 }
        assertTrue(lottie.frame > 0)
        next.performClick(); idle()
        assertNotNull(walkthrough.step(2).imageBitmap())
        assertEquals("Start", next.text.toString())
        next.performClick(); idle()
        // The last click removes the fragment, so the tag lookup gives null.
        assertNull(activity.walkthrough())
        assertTrue(activity.findViewById<View>(R.id.root_menu_bottom_view).isShown)

        // the next start goes straight to the app
        assertNull(start().walkthrough())
    }

    @Test
    fun theImmersiveTemplateShowsImmersiveStepsAndSkipClosesForGood() {
        // The settings node is shared, so the template is changed in place and the old value is
        // put back in finally.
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
