/*
 * Checks the subscription landing page with Robolectric, against the content server that
 * ContentServerRule starts before each test and stops after it. One test builds the page directly,
 * reads its two product views and taps the monthly button before and after
 * GBBillingClient.grantPurchase. The other test reaches the page as a user would: the Podcasts
 * entry of the more menu, then the fourth podcast, then the restricted cover of its detail. The
 * landing page is then built from the intent that this cover records. Both tests read the products
 * through products(), which waits until exactly two are laid out.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.all
import com.obvizo.v2.idle
import com.obvizo.v2.openFromMoreMenu
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.billing.GBBillingClient
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSlideGrenadineActivity
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionLandingPageActivityTest {

    /**
     * JUnit finds the rule through the getter that the annotation targets, so each test gets a
     * server started before it and stopped after it.
     */
    @get:Rule
    val contentServer = ContentServerRule()

    /**
     * Waits up to 5 s, through waitUntil, until the container holds two children, then casts each
     * one; a child of another class would throw ClassCastException.
     */
    private fun SubscriptionLandingPageActivity.products(): List<ProductSubscriptionView> {
        val products = findViewById<LinearLayout>(R.id.subscription_landing_products)
        waitUntil { products.childCount == 2 }
        return products.children.map { it as ProductSubscriptionView }.toList()
    }

    @Test
    fun theProductsOfTheAppShowTheirBillingPricesAndAPurchaseIsPaidOnlyOnceGranted() {
        val activity = Robolectric.buildActivity(SubscriptionLandingPageActivity::class.java).setup().get()
        // Destructuring takes the first child as monthly and the second as yearly, so the
        // container's order decides which product is which.
        val (monthly, yearly) = activity.products()

        // texts of the settings' preset, with the tokens replaced by the billing's product details
        assertEquals("premium_monthly", monthly.mProductId)
        assertEquals("Premium monthly", monthly.mTitle.text.toString())
        assertEquals("Every article, ad-free. 7 days free.", monthly.mDescription.text.toString())
        assertEquals("Subscribe for €4.99 / 1 month", monthly.mButton.text.toString())
        assertEquals("Subscribe for €49.99 / 1 year", yearly.mButton.text.toString())
        // no trial: the description that tells of one is not shown
        assertEquals(View.GONE, yearly.mDescription.visibility)

        // the billing answers unpaid
        monthly.mButton.performClick()
        // ShadowToast gives the text of the newest toast, so this check sees the toast of the tap
        // just made.
        assertEquals(activity.getString(R.string.subscription_purchase_unpaid), ShadowToast.getTextOfLatestToast())
        assertFalse(GBSubscriptionManager.isUserSubscribed())

        // The button is tapped again only after the grant, and only then are the paid toast and
        // isUserSubscribed() true expected; the tap before it must leave the user unsubscribed.
        GBBillingClient.grantPurchase("premium_monthly")
        monthly.mButton.performClick()
        assertEquals(activity.getString(R.string.subscription_purchase_paid), ShadowToast.getTextOfLatestToast())
        assertTrue(GBSubscriptionManager.isUserSubscribed())
    }

    @Test
    fun theCoverOfAPodcastForSubscribersOpensTheLandingPage() {
        val root = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        // Runs the root's posted work so the tab bar exists before openFromMoreMenu looks up its
        // items.
        idle()
        root.openFromMoreMenu("Podcasts")
        waitUntil { root.window.decorView.all(SoundListGrenadineCell::class.java).isNotEmpty() }
        // the fourth podcast is for the subscribers
        val list = root.window.decorView.all(SoundListGrenadineCell::class.java).first().parent as RecyclerView
        // Scrolling makes the list bind position 3; without it findViewHolderForAdapterPosition
        // can return null, and the !! below would throw.
        list.scrollToPosition(3)
        idle()
        (list.findViewHolderForAdapterPosition(3)!!.itemView as SoundListGrenadineCell).performClick()
        // Robolectric doesn't start the next activity by itself, so the intent that the cell's
        // click recorded on the root is taken from its shadow and built by hand.
        val detail = Robolectric.buildActivity(SoundPodcastDetailToolbarSlideGrenadineActivity::class.java,
            shadowOf(root).nextStartedActivity).setup().get()
        idle()

        // single() fails if the detail holds no cover or more than one.
        val cover = detail.window.decorView.all(RestrictedObstrusiveView::class.java).single()
        assertTrue(cover.isShown)
        cover.performClick()

        // The tap on the cover only records an intent; the same intent then builds the landing
        // page, so the page gets whatever extras the cover put in.
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(SubscriptionLandingPageActivity::class.java.name, intent.component!!.className)
        val landingPage = Robolectric.buildActivity(SubscriptionLandingPageActivity::class.java, intent).setup().get()
        assertEquals(listOf("Subscribe for €4.99 / 1 month", "Subscribe for €49.99 / 1 year"),
            landingPage.products().map { it.mButton.text.toString() })
    }
}
