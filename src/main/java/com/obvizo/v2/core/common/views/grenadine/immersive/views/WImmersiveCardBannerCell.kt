/*
 * Base for immersive card banner cells. The constructor inflates a shared layout into the parent's
 * cellContent and binds the background image, effect overlay and content container. initUI then
 * sizes the cell from screen dimensions, sets RTL and padding on the content, and builds the
 * effect overlay with a corner radius taken from the background shape. The shape, border and
 * shadow hooks pass values from uiParameters to the parent's manage helpers. The nested params
 * class loads the immersive card fonts, icon colors, toolbar flag and effect image from widget
 * settings for a widget id.
 */
package com.obvizo.v2.core.common.views.grenadine.immersive.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

abstract class WImmersiveCardBannerCell<T : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams> :
        WidgetGrenadineCommonCell<T> {

    var mBackgroundImageView: GBImageView
    var mEffectImageView: View
    var mContentContainer: GBLinearLayout

    private val ID = R.layout.widget_immersive_card_banner_cell

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attach set to true adds the views under cellContent, which lets the
        // findViewById calls on this cell find them. All three ids must exist in this layout,
        // because the fields are declared non-null.
        LayoutInflater
                .from(context)
                .inflate(ID, cellContent, true)
        mBackgroundImageView = this.findViewById(R.id.immersive_cell_background)
        mEffectImageView = this.findViewById(R.id.immersive_cell_effect_image)
        mContentContainer = this.findViewById(R.id.immersive_cell_content_container)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)


    override fun initUI(uiParameters: T) {
        super.initUI(uiParameters)

        // Cell size
        this.layoutParams = ViewGroup.MarginLayoutParams(cellWidth, cellHeight)

        // Background and Border
        cellBackgroundView.shouldClipOnChild = true

        // Texts alignment
        mContentContainer.setIsRtl(uiParameters.mIsRtl)

        // Content Padding
        val padding = uiParameters.cellPadding
        mContentContainer.setPadding(padding, padding, padding, padding)

        //Prepare the effect image drawable
        UiUtils.buildEffectImageOverlay(uiParameters.mEffectImage,
                mEffectImageView,
                GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParameters.mBackgroundShape)).toInt())

        // This is set after super.initUI, so it replaces any background color the parent assigned
        // during that call.
        bgColor = Color.TRANSPARENT
    }

    override fun applyShape() {
        val backgroundShape = uiParameters.mBackgroundShape
        manageCellShape(backgroundShape)
    }

    override fun applyBorder() {
        manageCellBorder(uiParameters.cellBorder)
    }

    override fun applyShadow() {
        // Clearing the shadow first means a cell that is styled again loses an earlier shadow. A
        // new one is drawn only when a shadow is present, enabled and not drawn on the widget
        // instead.
        cellBackgroundView.virtualShadow = null
        if (uiParameters.mShadow != null && uiParameters.mShadow.isEnabled && !uiParameters.shadowOnWidget) {
            manageCellShadow(uiParameters.mShadow, uiParameters.mBackgroundShape)
        }
    }

    /**
     * The getter is recomputed on every access. For example, with a screen width of 1080, spacing
     * 16 and margins of 24 and 24: 756 + 16 - 48 = 724.
     */
    protected open val cellWidth: Int
        get() = (UiUtils.getScreenWidth(context) * 0.70 + uiParameters.cellSpacing - uiParameters.mMarginLeft - uiParameters.mMarginRight).toInt()

    /**
     * Half the screen height, truncated. For example, a height of 2000 gives 1000.
     */
    protected open val cellHeight: Int
        get() = (UiUtils.getScreenHeight(context) * 0.50).toInt()


    override fun applyParentsClips() {
        // Stops at the direct parent when it is a View. Otherwise the cell itself is passed as the
        // stop point.
        GBUiUtils.setParentsClipsUntil(this, false, if (this.getParent() is View) this.getParent() as View else this)
    }

    open class WImmersiveCardBannerCellUIParams : GrenadineWidgetUIParams() {

        var mActionIconColor: Int = 0
        var mActionIconSelectedColor: Int = 0
        var mShowToolbar: Boolean = false
        var mInfosFont: GBSettingsFont = GBSettingsFont()
        /**
         * Only generateWidgetParameters reassigns this, because the setter is private. It starts
         * as a default-constructed GBSettingsEffectImage.
         */
        var mEffectImage: GBSettingsEffectImage = GBSettingsEffectImage()
            private set

        /**
         * The super call runs first, so the immersive card fonts loaded below replace any fonts it
         * set. It returns this to allow chaining.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardTitlefont(widgetId)
            mInfosFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardInfosfont(widgetId)
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardSubtitlefont(widgetId)
            mTextFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardTextfont(widgetId)
            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsImmersivecardEffectimage(widgetId)

            // A new solid light-grey color bitmap is created on every call and used as the default
            // bitmap.
            mDefaultBitmap = UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"))

            return this
        }
    }
}
