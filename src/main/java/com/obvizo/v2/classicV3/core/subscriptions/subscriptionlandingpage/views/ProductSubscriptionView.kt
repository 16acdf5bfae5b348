package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

/**
 * The cell of a subscription product on the subscription landing page: its title, its description and the button
 * that buys it, in a white card.
 */
class ProductSubscriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /** The card holding the texts and the button */
    val mViewContainer: LinearLayout

    val mTitle: GBTextView
    val mDescription: GBTextView
    val mButton: GBTextView

    /** The product shown */
    var mProductId: String = ""
        private set

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.landing_page_common_margin)

        mTitle = GBTextView(context).apply {
            textSize = 18f
            gravity = Gravity.CENTER
        }
        mDescription = GBTextView(context).apply {
            gravity = Gravity.CENTER
        }
        mButton = GBTextView(context).apply {
            id = R.id.product_subscription_button
            gravity = Gravity.CENTER
            setTextColor(0xFFFFFFFF.toInt())
            background = UiUtils.createRectangleBackground(0xFF1E88E5.toInt(), 6)
            setPadding(padding, padding / 2, padding, padding / 2)
        }

        mViewContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            background = UiUtils.createRectangleBackground(0xFFFFFFFF.toInt(), 8)
            addView(mTitle, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            addView(mDescription, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = padding / 2
            })
            addView(mButton, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = padding
            })
        }
        addView(mViewContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Prepares the cell for [productId]: as wide as the page in a vertical list, most of the screen's width in a
     * horizontal one
     */
    fun initUI(productId: String, isHorizontalDisplay: Boolean) {
        mProductId = productId
        val width = if (isHorizontalDisplay) {
            (UiUtils.getScreenWidth(context) * HORIZONTAL_WIDTH_RATIO).toInt()
        } else {
            LayoutParams.MATCH_PARENT
        }
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, LayoutParams.WRAP_CONTENT)).apply { this.width = width }
        mViewContainer.elevation = if (Settings.getGbsettingsSubscriptionShadowEnabled()) {
            GBApplication.getAppResources().getDimension(R.dimen.landing_small_padding) / 2
        } else {
            0f
        }
    }

    companion object {
        private const val HORIZONTAL_WIDTH_RATIO = 0.8f
    }
}
