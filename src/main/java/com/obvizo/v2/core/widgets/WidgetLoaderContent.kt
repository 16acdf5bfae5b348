package com.obvizo.v2.core.widgets

import android.content.Context
import com.obvizo.v2.core.data.models.content.GBItem

/**
 * Loader of a widget of contents: it asks the items of its section, then turns them into widget items.
 */
abstract class WidgetLoaderContent(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoader(context, widgetId, listener) {

    override fun selfInit() {
        // The fetched items go to createGBWidgetItemsFromDataList, which must call
        // notifyDataRefreshed itself.
        loadSectionItems { items -> createGBWidgetItemsFromDataList(items) }
    }

    /**
     * Builds the widget items from the items of the section and calls [notifyDataRefreshed].
     */
    abstract fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?)

    /**
     * @return the banner holding the cells of the widget: a horizontal pager, or a vertical list when the
     * settings of the widget ask for one
     */
    protected fun buildBanner(cells: List<GBWidgetItem>): GBWidgetItem {
        // With a header enabled the header item comes first, so the banner drops its top margin
        // and first-item flag; without one the banner is the first item.
        val isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        val isVerticalList = WidgetsSettings.getGbsettingsWidgetsVerticallist(mWidgetId)
        return GBWidgetBannerItem.Builder(
            mWidgetId,
            if (isVerticalList) WidgetIndicatorFactory.TYPE_BANNER_VERTICAL_LIST else WidgetIndicatorFactory.TYPE_BANNER_GRENADINE
        )
            .setShouldCenterSingleItem(true)
            .setOnlyVerticalMargin(isVerticalList)
            .setWidgetItemsList(cells)
            .setId(mWidgetId + "_BANNER")
            .setParentWidgetSectionId(mParentSectionWidgetId)
            .setShoulApplyMarginTop(!isHeaderEnabled)
            .setShoulApplyMarginBottom(true)
            .setShouldApplyPaddingTop(true)
            .setShouldApplyPaddingBottom(true)
            .setIsFirstItem(!isHeaderEnabled)
            .setIsLastItem(true)
            .build()
    }
}
