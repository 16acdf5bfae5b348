/*
 * A condensed event-list cell view that inflates its own layout, caches its children, and styles
 * them from a per-section parameters object. The caller builds the parameters with
 * generateParameters(sectionId) and passes them to initUI. It can then adjust the cell's position
 * with showSeparator and the spacing methods. The thumb position picks which of the two
 * thumb/shadow pairs gets styled and shown. Margins and zero colours decide whether the shadow is
 * drawn around the cell or around the thumb. All lateinit view fields are set in init, so every
 * later method relies on the constructor having finished.
 */
package com.obvizo.v2.core.events.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EventListCondensedCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GBFrameLayout(context, attrs, defStyle) {

    private val ID = R.layout.event_list_condensed_cell

    lateinit var mCellBackgroundView: GBBackgroundViewV2
    lateinit var mCellContent: ConstraintLayout
    lateinit var mLeftThumbShadow: GBBackgroundViewV2
    lateinit var mLeftThumbView: GBImageView
    lateinit var mRightThumbShadow: GBBackgroundViewV2
    lateinit var mRightThumbView: GBImageView
    lateinit var mTitleTextView: ItemTitleView
    lateinit var mAddressTextView: GBTextView
    lateinit var mAddressIconView: GBImageView
    lateinit var mAddressContainer: ViewGroup
    lateinit var mDateTextView: GBTextView
    lateinit var mDateIconView: GBImageView
    lateinit var mDateContainer: GBLinearLayout
    lateinit var mActionButton: GBButtonIcon
    lateinit var mCellSeparator: View

    init {
        // With attachToRoot true, the layout's views become children of this frame. findViews must
        // run right after, because touching a lateinit field before it is assigned throws
        // UninitializedPropertyAccessException.
        LayoutInflater.from(context).inflate(ID, this, true)

        findViews()
    }

    /**
     * Each lookup assumes the id exists in the inflated layout with a view type that fits the
     * field it is assigned to.
     */
    fun findViews() {
        mCellBackgroundView = findViewById(R.id.cell_backgroundview)

        mCellContent = findViewById(R.id.cell_content_container)

        mLeftThumbShadow = findViewById(R.id.cell_left_thumb_shadow)
        mLeftThumbView = findViewById(R.id.cell_left_thumb)

        mRightThumbShadow = findViewById(R.id.cell_right_thumb_shadow)
        mRightThumbView = findViewById(R.id.cell_right_thumb)

        mTitleTextView = findViewById(R.id.cell_title)

        mAddressTextView = findViewById(R.id.cell_address)
        mAddressIconView = findViewById(R.id.cell_address_icon)
        mAddressContainer = findViewById(R.id.cell_address_container)

        mDateTextView = findViewById(R.id.cell_date)
        mDateIconView = findViewById(R.id.cell_all_day_icon)
        mDateContainer = findViewById(R.id.cell_date_container)

        mActionButton = findViewById(R.id.cell_action_button)

        mCellSeparator = findViewById(R.id.cell_separator)
    }

    fun initUI(uiParams: EventListCondensedCellUIParameters) {
        // Fills the parent's width and wraps its height, so each row spans the list and grows with
        // its content.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Turning off clipping lets shadows drawn by the background views extend past their own
        // bounds and the padding.
        clipChildren = false
        clipToPadding = false

        mTitleTextView.run {
            initUI(uiParams.mSectionId)
            titleView.gbSettingsFont = uiParams.mTitleFont
        }

        mDateTextView.gbSettingsFont = uiParams.mInfosFont
        // The icon is tinted with the infos font colour, so it matches the date text beside it.
        mDateIconView.setImageBitmap(DataManager.instance().getSettingsIcon(GBIcon("all_day", uiParams.mInfosFont.color)))

        mAddressTextView.gbSettingsFont = uiParams.mSubtitleFont
        mAddressIconView.setImageBitmap(DataManager.instance().getSettingsIcon(GBIcon("location", uiParams.mSubtitleFont.color)))

        mCellBackgroundView.let {
            it.bgColor = uiParams.mCellBackgroundColor
            // The thumb takes the section's shape whichever branch below runs.
            getVisibleThumbView(uiParams).gbSettingsShape = Settings.getGbsettingsSectionsShape(uiParams.mSectionId)

            // With horizontal margins the cell is a bordered card. Without them it runs edge to
            // edge, and a coloured separator divides the rows instead.
            if (uiParams.hasHorizontalMargins()) {
                it.borderColor = uiParams.mBorderColor
                it.borderSize = uiParams.mBorderSize
                it.setSettingsShape(uiParams.mBackgroundShape)

                // Without border and background the cell has nothing to cast a shadow, so the thumb gets it
                if (uiParams.mBorderColor == 0 &&
                    uiParams.mCellBackgroundColor == 0
                ) {
                    applyShadowOnThumb(uiParams)
                } else {
                    applyShadowOnCell(uiParams)
                }
            } else {
                // Edge-to-edge cells draw no card background, so only the thumb can carry the
                // shadow.
                applyShadowOnThumb(uiParams)
                mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
            }
        }

        if (!uiParams.mShowDate) {
            mDateContainer.visibility = View.GONE
        }

        if (!uiParams.mShowAddress) {
            mAddressContainer.visibility = View.GONE
        }

        // The action button is styled as level 1 from the section's buy-button settings.
        GBButtonGlobalStyleHelper.startHelperButton(mActionButton)
            .styleButtonWithLevel(1, uiParams.mBuyButton)

        // Only the shadow view on the chosen side is made visible. Hiding the thumb hides both
        // shadow containers, which also hold the images.
        if (uiParams.mShowThumb) {
            getVisibleThumbBackgroundView(uiParams).visibility = View.VISIBLE

            applyThumbFormat(uiParams)
        } else {
            mLeftThumbShadow.visibility = View.GONE
            mRightThumbShadow.visibility = View.GONE
        }

        // The RTL flag goes to each child that mirrors its content, then to this frame itself.
        mDateContainer.setIsRtl(uiParams.mIsRtl)
        mTitleTextView.setIsRtl(uiParams.mIsRtl)
        mActionButton.setIsRTL(uiParams.mIsRtl)
        this.isRtl = uiParams.mIsRtl
    }

    /**
     * LEFT selects the left thumb. Every other position value, not only RIGHT, selects the right
     * one.
     */
    fun getVisibleThumbView(uiParams: EventListCondensedCellUIParameters): GBImageView {
        return if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mLeftThumbView
        } else {
            mRightThumbView
        }
    }

    fun getVisibleThumbBackgroundView(uiParams: EventListCondensedCellUIParameters): GBBackgroundViewV2 {
        return if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mLeftThumbShadow
        } else {
            mRightThumbShadow
        }
    }

    /**
     * Visibility is GONE rather than INVISIBLE, so a hidden separator takes up no height.
     */
    fun showSeparator(showSeparator: Boolean) {
        mCellSeparator.visibility = if (showSeparator) View.VISIBLE else View.GONE
    }

    /**
     * Only the top padding changes and the other three sides are kept. For example, cellSpacing 16
     * gives a 16 px gap above the content.
     */
    fun applyCellTopSpacing(cellSpacing: Int) {
        setPadding(paddingLeft,
            cellSpacing,
            paddingRight,
            paddingBottom)
    }

    /**
     * This is the mirror of applyCellTopSpacing, and it replaces only the bottom padding.
     */
    fun applyBottomSpacing(bottomSpacing: Int) {
        setPadding(paddingLeft,
            paddingTop,
            paddingRight,
            bottomSpacing)
    }

    /**
     * shouldClipOnChild is set before the shape and shadow are applied to this container around
     * the thumb. Both calls use the cell's background shape.
     */
    private fun applyShadowOnThumb(uiParams: EventListCondensedCellUIParameters) {
        getVisibleThumbBackgroundView(uiParams).let {
            it.shouldClipOnChild = true
            it.setSettingsShape(uiParams.mBackgroundShape)
            it.setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
        }
    }

    /**
     * The shadow follows the cell's background shape, so it outlines the bordered card.
     */
    private fun applyShadowOnCell(uiParams: EventListCondensedCellUIParameters) {
        mCellBackgroundView.setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
    }

    /**
     * The visible thumb's existing params are changed in place and then assigned back. Setting
     * layoutParams asks for a new layout, so the new size takes effect.
     */
    private fun applyThumbFormat(uiParams: EventListCondensedCellUIParameters) {
        val layoutParams = getVisibleThumbView(uiParams).layoutParams

        when(uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_4_3_width)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_4_3_height)
            }

            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_golden_width)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_golden_height)
            }

            else ->
            {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_1_1_size)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.event_condensed_cell_thumb_1_1_size)
            }
        }

        getVisibleThumbView(uiParams).layoutParams = layoutParams
    }

    /**
     * Adds the event-specific settings to the shared base parameters. The setters are private, so
     * these fields change only through generateParameters.
     */
    open class EventListCondensedCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowDate: Boolean = false
            private set
        var mShowAddress: Boolean = true
            private set
        var mBulletDisplay : SettingsConstants.BulletDisplayType = SettingsConstants.BulletDisplayType.START_DATE
            private set
        var mInfosFont: GBSettingsFont = GBSettingsFont()
            private set
        var mBuyButton: GBSettingsButton = GBSettingsButton()
            private set

        override fun generateParameters(sectionId: String): EventListCondensedCellUIParameters {
            // The base parameters are filled first. The assignments below then replace any base
            // value for the same field with this section's setting.
            super.generateParameters(sectionId)

            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, true)

            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)

            mBuyButton = Settings.getGbsettingsSectionsBuyButton(sectionId)

            mShowAddress = Settings.getGbsettingsSectionsShowaddress(sectionId)
            mShowDate = Settings.getGbsettingsSectionsShowdate(sectionId)

            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId)

            // Builds the placeholder thumb bitmap from the section's thumb-background setting.
            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))

            mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId)

            // Returns this, so a call like
            // EventListCondensedCellUIParameters().generateParameters(id) can be passed straight
            // to initUI.
            return this
        }
    }
}
