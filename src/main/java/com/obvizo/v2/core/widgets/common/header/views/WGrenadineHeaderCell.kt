/*
 * A header cell that shows a title and a "see all" button. It inflates its layout into the
 * inherited cellContent and styles its views from WGrenadineHeaderUIParams. It draws its own
 * header border and shadow but leaves the shape to the indicator. Each time a title is set, the
 * title and the button stay hidden until the next pre-draw pass and are then shown again. At that
 * point the button is either shown or removed, as the settings say. The nested params class reads
 * every header setting for a widget once, when it is built.
 */
package com.obvizo.v2.core.widgets.common.header.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.OneShotPreDrawListener

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.setPadding
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

/**
 * Displays the title and the "see all" button for the GBWidgetHeader.
 */
class WGrenadineHeaderCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WidgetGrenadineCommonCell<WGrenadineHeaderCell.WGrenadineHeaderUIParams>(
    context,
    attrs,
    defStyle
) {
    override fun applyShape() {
        // The shape is applied by the indicator
    }

    /**
     * This view receives the header padding and the RTL direction, and its pre-draw pass is what
     * makes the title and button visible again.
     */
    lateinit var widgetContent: GBLinearLayout

    /**
     * The getter is public so the indicator can attach the click listener. Only findViews assigns
     * the view.
     */
    lateinit var title: GBTextView
        private set

    lateinit var moreButton: GBTextView
        private set

    private val LAYOUT_ID = R.layout.widget_grenadine_header_cell

    init {
        // The ids looked up in findViews belong to this layout, which is attached under
        // cellContent.
        LayoutInflater.from(context).inflate(LAYOUT_ID, cellContent, true)
    }

    /**
     * Until this runs, reading any of the lateinit views throws
     * UninitializedPropertyAccessException.
     */
    override fun findViews() {
        widgetContent = findViewById(R.id.widget_header_content)
        title = findViewById(R.id.widget_header_title)
        moreButton = findViewById(R.id.widget_header_more_button)
    }

    override fun initUI(uiParameters: WGrenadineHeaderUIParams) {
        super.initUI(uiParameters)
        widgetContent.setIsRtl(uiParameters.mIsRtl)
        widgetContent.setPadding(uiParameters.headerPadding)
        title.setGBSettingsFont(uiParameters.mTitleFont)
        moreButton.setGBSettingsFont(uiParameters.moreButtonTitleFont)
        // The button text always comes from the localized "see all" string and never from the
        // settings.
        moreButton.text = Languages.getWidgetHeaderSeeAll()
    }

    /**
     * A visible widget border turns off every side of the header border. Without one, the top is
     * drawn, and the left and right are drawn only when there are horizontal margins. For example,
     * a widget border of size 2 in red gives no header border at all.
     */
    override fun applyBorder() {
        manageCellBorder(
            uiParameters.headerBorder, GBBorderInfo(
                drawLeft = !uiParameters.hasWidgetBorder() && uiParameters.hasHorizontalMargins(),
                drawTop = !uiParameters.hasWidgetBorder(),
                drawRight = !uiParameters.hasWidgetBorder() && uiParameters.hasHorizontalMargins()
            )
        )
    }

    /**
     * Hides the title and the more button until the header has been laid out
     */
    private fun alignTitle() {
        // Hide the UI
        moreButton.visibility = View.INVISIBLE
        title.visibility = View.INVISIBLE

        // Show it again once the header is about to be drawn
        OneShotPreDrawListener.add(widgetContent) {
            // INVISIBLE keeps the views' space during layout, so measurement is correct before
            // they are shown. The button setting is read only when the header is about to draw.
            title.visibility = View.VISIBLE
            // GONE removes the button's space entirely, so the title can use the full width.
            moreButton.visibility = if (uiParameters.moreButtonEnabled) View.VISIBLE else View.GONE
        }
    }


    /**
     * When shadowOnHeader is false, the shadow is cleared, so a recycled cell does not keep a
     * shadow from an earlier bind.
     */
    override fun applyShadow() {
        if (uiParameters.shadowOnHeader) {
            manageCellShadow((uiParameters as WGrenadineHeaderUIParams).mShadow, (uiParameters as WGrenadineHeaderUIParams).mBackgroundShape)
        } else {
            cellBackgroundView.virtualShadow = null
        }
    }



    /**
     * Each call registers a new one-shot listener, so the views are hidden again even if they were
     * already showing.
     */
    fun setTitle(title: String) {
        this.title.text = title
        alignTitle()
    }

    /**
     * The view's layout params must be MarginLayoutParams or the cast fails. Assigning them back
     * makes the view lay out again with the new start margin.
     */
    fun GBTextView.setStartMargin(margin: Int) {
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = margin
            layoutParams = this
        }
    }

    /**
     * Every setting is read in the constructor, so a params object keeps the values it had when it
     * was built.
     */
    class WGrenadineHeaderUIParams(sectionId: String = "", widgetId: String = "") :
        WidgetHeaderUIParameters() {

        var headerPadding: GBSettingsPadding = GBSettingsPadding()
            private set
        var headerBorder: GBSettingsBorder = GBSettingsBorder()
            private set
        var moreButtonTitleFont: GBSettingsFont = GBSettingsFont()
            private set
        var widgetBorder: GBSettingsBorder = GBSettingsBorder()
            private set
        var shapeOnHeader: Boolean = false
            private set
        var shadowOnHeader: Boolean = false
            private set
        var moreButtonEnabled: Boolean = false
            private set
        var shadowOnWidget: Boolean = false
            private set
        var shapeOnWidget: Boolean = false
            private set

        /**
         * generateWidgetParameters runs first because the next four lines read mWidgetId. The
         * lines after those use the widgetId argument directly.
         */
        init {
            generateWidgetParameters(sectionId, widgetId)
            mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(mWidgetId)
            mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId)
            // The thumb shape uses the same setting as the background shape.
            mThumbShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId)
            mShadow = WidgetsSettings.getGbsettingsWidgetsShadow(mWidgetId)
            headerPadding =
                WidgetsSettings.getGbsettingsWidgetsHeaderPadding(widgetId, true)
            shapeOnHeader = WidgetsSettings.getGbsettingsWidgetsShapeOnHeader(widgetId)
            shadowOnHeader = WidgetsSettings.getGbsettingsWidgetsShadowOnHeader(widgetId)
            headerBorder = WidgetsSettings.getGbsettingsWidgetsHeaderBorder(widgetId)
            moreButtonEnabled =
                WidgetsSettings.getGbsettingsWidgetsHeaderMoreButtonDisplay(widgetId)
            moreButtonTitleFont =
                WidgetsSettings.getGbsettingsWidgetsHeaderMoreButtonTitleFont(widgetId)
            shadowOnWidget = WidgetsSettings.getGbsettingsWidgetsShadowOnWidget(widgetId)
            shapeOnWidget = WidgetsSettings.getGbsettingsWidgetsShapeOnWidget(widgetId)
            widgetBorder =
                WidgetsSettings.getGbsettingsWidgetsBorder(widgetId)
        }

        /**
         * A border only counts when it is both visible and non-empty. For example, a transparent
         * border of size 3 returns false.
         */
        fun hasWidgetBorder() = widgetBorder.color != Color.TRANSPARENT && widgetBorder.size > 0
    }

}
