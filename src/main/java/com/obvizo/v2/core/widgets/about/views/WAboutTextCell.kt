/*
 * Draws an about block of a title, an HTML description and a link button inside the common widget
 * cell. WAboutTextCellUIParameters reads all of a widget's settings in one pass, and initUI
 * applies them to the views that findViews located. initUI reads lateinit views, so it fails
 * unless findViews has run first. The shape, border and shadow hooks are empty, so the cell adds
 * no decoration of its own.
 */
package com.obvizo.v2.core.widgets.about.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.setHTMLWithLinks
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell
import com.obvizo.v2.data.SettingsConstants

class WAboutTextCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : WidgetGrenadineCommonCell<WAboutTextCell.WAboutTextCellUIParameters>(context, attrs, defStyleAttr) {

    private val ID = R.layout.widget_about_text_cell
    
    lateinit var mButton: GBButtonIcon

    lateinit var mDescriptionTextView: GBTextView

    lateinit var mTitleTextView: GBTextView

    init {
        // The layout is attached into cellContent, so the ids that findViews looks up exist only
        // after this inflation.
        LayoutInflater.from(context).inflate(ID, cellContent, true)
    }

    /**
     * Left empty so that no shape is drawn for this cell, and the same holds for border and shadow
     * below.
     */
    override fun applyShape() {
        // do nothing
    }

    override fun applyBorder() {
        // do nothing
    }

    override fun applyShadow() {
        // do nothing
    }

    /**
     * Each id must exist in the inflated layout, or assigning to the non-null lateinit fields
     * fails.
     */
    override fun findViews() {
        mTitleTextView = findViewById(R.id.about_title_view)
        mDescriptionTextView = findViewById(R.id.about_description_view)
        mButton = findViewById(R.id.about_button)
    }

    override fun initUI(uiParameters: WAboutTextCellUIParameters) {
        super.initUI(uiParameters)

        mTitleTextView.setGBSettingsFont(uiParameters.mTitleFont)
        val mainTitle = uiParameters.mAboutMainTitle
        // The title shows only when Utils.isStringValid accepts it, and any tags are replaced
        // through GBAppUser before display.
        if (Utils.isStringValid(mainTitle)) {
            val text = GBAppUser.instance().replaceTagsInString(mainTitle)
            mTitleTextView.text = text
            mTitleTextView.visibility = View.VISIBLE
        } else {
            mTitleTextView.visibility = View.GONE
        }

        // The font and link colour are set even when the description ends up hidden.
        mDescriptionTextView.setGBSettingsFont(uiParameters.mTextFont)
        mDescriptionTextView.setLinkTextColor(uiParameters.mLinkColor)

        val text = uiParameters.mAboutText

        if (Utils.isStringValid(text)) {
            val parsedText = GBAppUser.instance().replaceTagsInString(text)
            mDescriptionTextView.setHTMLWithLinks(parsedText, uiParameters.mSectionId, false)
            mDescriptionTextView.visibility = View.VISIBLE
        } else {
            mDescriptionTextView.visibility = View.GONE
        }

        // The button style is applied before the title text is set.
        GBButtonGlobalStyleHelper.startHelperButton(mButton)
            .styleButtonWithLevel(1, uiParameters.mSettingButton)
        mButton.textView.text = uiParameters.mButtonTitle
        // The click opens mButtonLink from the parameters captured in this initUI call.
        mButton.setOnClickListener { 
            GBLinkNavigationController.openLinkNavigation(context, uiParameters.mButtonLink)
        }
        
        mButton.visibility = if(uiParameters.mButtonEnabled) View.VISIBLE else View.GONE
        // Example: with the button enabled and both title and description GONE, the top margin is
        // 0. If the title is shown, the margin is common_gutter. A hidden button also takes the
        // else branch.
        if(mButton.visibility == View.VISIBLE
                && mTitleTextView.visibility != View.VISIBLE
                && mDescriptionTextView.visibility != View.VISIBLE) {
            (mButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        } else {
            (mButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin = resources.getDimensionPixelOffset(R.dimen.common_gutter)
        }


        // Only CENTER centres the content. Any other value, including the default LEFT, uses START
        // gravity and horizontal bias 0, which puts the button at its start constraint.
        if(uiParameters.mHorizontalAlign == SettingsConstants.HorizontalAlign.CENTER) {
            mTitleTextView.gravity = Gravity.CENTER
            mDescriptionTextView.gravity = Gravity.CENTER
            (mButton.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = 0.5f
        } else {
            mTitleTextView.gravity = Gravity.START
            mDescriptionTextView.gravity = Gravity.START
            (mButton.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = 0f
        }

        // RTL is applied last, after gravity and bias are set.
        mTitleTextView.setIsRtl(uiParameters.mIsRtl)
        mDescriptionTextView.setIsRtl(uiParameters.mIsRtl)
        mButton.setIsRtl(uiParameters.mIsRtl)
    }

    /**
     * Holds the about widget's settings. The private setters mean only generateWidgetParameters
     * fills them, and the defaults stay until it runs.
     */
    class WAboutTextCellUIParameters : GrenadineWidgetUIParams() {
        
        var mButtonEnabled: Boolean = false
            private set
        var mHorizontalAlign: SettingsConstants.HorizontalAlign = SettingsConstants.HorizontalAlign.LEFT
            private set
        var mAboutMainTitle: String = ""
            private set
        var mAboutText: String = ""
            private set
        var mLinkColor: Int = Color.BLACK
            private set
        var mSettingButton: GBSettingsButton = GBSettingsButton()
            private set
        var mButtonLink: GBLinkNavigation = GBLinkNavigation()
            private set
        var mButtonTitle: String = ""
            private set

        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            // The base parameters are generated first, and the reads below key on the base field
            // mWidgetId.
            super.generateWidgetParameters(sectionId, widgetId)

            mHorizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(mWidgetId)
            mAboutMainTitle = WidgetsSettings.getGbsettingsWidgetsMaintitle(mWidgetId)
            mAboutText = WidgetsSettings.getGbsettingsWidgetsText(mWidgetId)
            mLinkColor = WidgetsSettings.getGbsettingsWidgetsLinkColor(widgetId)
            mButtonEnabled = WidgetsSettings.getGbsettingsWidgetsButtonenabled(mWidgetId)
            mSettingButton = WidgetsSettings.getGbsettingsWidgetsButton(mWidgetId)
            mButtonLink = WidgetsSettings.getGbsettingsWidgetsButtonlinkLink(mWidgetId)
            mButtonTitle = WidgetsSettings.getGbsettingsWidgetsButtontitle(mWidgetId)

            // Returns itself so the call can be chained when the object is created.
            return this
        }
    }

}
