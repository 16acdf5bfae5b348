package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.billing.GBBillingClient
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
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

    @get:Rule
    val contentServer = ContentServerRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theProductsOfTheAppShowTheirBillingPricesAndAPurchaseIsPaidOnlyOnceGranted() {
        val activity = Robolectric.buildActivity(SubscriptionLandingPageActivity::class.java).setup().get()
        val products = activity.findViewById<LinearLayout>(R.id.subscription_landing_products)
        val deadline = System.currentTimeMillis() + 5000
        while (products.childCount < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        val (monthly, yearly) = products.children.map { it as ProductSubscriptionView }.toList()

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
        assertEquals(activity.getString(R.string.subscription_purchase_unpaid), ShadowToast.getTextOfLatestToast())
        assertFalse(GBSubscriptionManager.isUserSubscribed())

        GBBillingClient.grantPurchase("premium_monthly")
        monthly.mButton.performClick()
        assertEquals(activity.getString(R.string.subscription_purchase_paid), ShadowToast.getTextOfLatestToast())
        assertTrue(GBSubscriptionManager.isUserSubscribed())
    }
}
