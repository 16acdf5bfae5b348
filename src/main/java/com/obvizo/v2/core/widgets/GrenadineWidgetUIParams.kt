/*
 * Reads a widget's shadow, shape, spacing, padding and border settings from WidgetsSettings into
 * one parameter object, layered on top of the common widget parameters.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding

open class GrenadineWidgetUIParams : WidgetCommonBaseUIParameters() {

    /**
     * Every property has a private setter, so each keeps its default (false, 0 or an empty
     * settings object) until generateWidgetParameters fills it.
     */
    var shadowOnWidget : Boolean = false
        private set
    var shadowOnCell : Boolean = false
        private set
    var shadowOnThumb : Boolean = false
        private set

    var shapeOnWidget : Boolean = false
        private set
    var shapeOnCell : Boolean = false
        private set

    var cellPadding : Int = 0
        private set
    var cellSpacing : Int = 0
        private set

    var widgetPadding: GBSettingsPadding = GBSettingsPadding()
        private set

    var widgetBorder: GBSettingsBorder = GBSettingsBorder()
        private set

    var cellBorder: GBSettingsBorder = GBSettingsBorder()
        private set

    override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
        // The base call runs first, ahead of the reads below that are keyed on mWidgetId.
        super.generateWidgetParameters(sectionId, widgetId)

        this.shadowOnWidget = WidgetsSettings.getGbsettingsWidgetsShadowOnWidget(mWidgetId)
        this.shadowOnCell = WidgetsSettings.getGbsettingsWidgetsShadowOnCell(mWidgetId)
        this.shadowOnThumb = WidgetsSettings.getGbsettingsWidgetsShadowOnThumbnail(mWidgetId)

        this.shapeOnWidget = WidgetsSettings.getGbsettingsWidgetsShapeOnWidget(mWidgetId)
        this.shapeOnCell = WidgetsSettings.getGbsettingsWidgetsShapeOnCell(mWidgetId)

        // Cell padding and spacing are passed through getPx before being stored, unlike the
        // padding and border objects.
        this.cellPadding = getPx(WidgetsSettings.getGbsettingsWidgetsCellPadding(mWidgetId))
        this.cellSpacing = getPx(WidgetsSettings.getGbsettingsWidgetsCellSpacing(mWidgetId))

        this.widgetPadding = WidgetsSettings.getGbsettingsWidgetsPadding(mWidgetId,true)

        this.widgetBorder = WidgetsSettings.getGbsettingsWidgetsBorder(mWidgetId)

        this.cellBorder = WidgetsSettings.getGbsettingsWidgetsCellBorder(mWidgetId)

        // The default thumbnail is built from the widget's thumb background setting, looked up by
        // the widgetId argument.
        mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(WidgetsSettings.getGbsettingsWidgetsThumbBackground(widgetId))

        // Returns itself so the call can be chained onto a freshly created instance.
        return this
    }
}
