package com.obvizo.v2.core.restricted.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.data.Settings

/**
 * Covers a content reserved to the subscribers, telling the user so; the content under it can't be used. A tap
 * opens the subscription landing page.
 */
class RestrictedObstrusiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mMessageView = TextView(context)

    init {
        // Consuming every touch keeps the covered content from being used.
        isClickable = true
        setOnClickListener { SubscriptionLandingPageActivity.startActivity(context) }
        mMessageView.setText(R.string.restricted_content_message)
        mMessageView.gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.common_padding)
        mMessageView.setPadding(padding, padding, padding, padding)
        addView(mMessageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Styles the view for the section [sectionId]: the restricted content background, the section title font.
     */
    fun initUI(sectionId: String?) {
        // Nothing is styled until initUI is called.
        setBackgroundColor(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor())
        val font = Settings.getGbsettingsSectionsTitlefont(sectionId)
        mMessageView.setTextColor(font.color)
        // A size of 0 or less keeps the TextView's default size; the color is always applied.
        if (font.size > 0) {
            mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size.toFloat())
        }
    }
}
