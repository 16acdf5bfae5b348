package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.fillers.ProductSubscriptionFiller
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import kotlinx.coroutines.launch

/**
 * The subscription landing page: the subscription products of the app, one under the other, each with its price
 * and the button that buys it.
 */
class SubscriptionLandingPageActivity : AppCompatActivity() {

    private lateinit var mProductsContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val margin = resources.getDimensionPixelSize(R.dimen.landing_page_common_margin)
        mProductsContainer = LinearLayout(this).apply {
            id = R.id.subscription_landing_products
            orientation = LinearLayout.VERTICAL
            setPadding(margin, margin, margin, margin)
        }
        val scrollView = ScrollView(this).apply {
            setBackgroundColor(0xFFEEEEEE.toInt())
            addView(mProductsContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        setContentView(scrollView)

        lifecycleScope.launch {
            val products = GBSubscriptionManager.loadProducts()
            products.forEachIndexed { position, product ->
                val cell = ProductSubscriptionView(this@SubscriptionLandingPageActivity)
                mProductsContainer.addView(cell)
                ProductSubscriptionFiller(cell, false, position).fillCellWithInfo(product, BaseUIParameters(), true)
            }
        }
    }

    companion object {

        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SubscriptionLandingPageActivity::class.java))
        }
    }
}
