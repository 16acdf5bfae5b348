/*
 * Supplies the list items for an about widget. buildGBWidgetItems drops any earlier items and adds
 * exactly one item for this widget id. That item is marked as both first and last, with top and
 * bottom margins and padding, and then notifyDataRefreshed is called.
 */
package com.obvizo.v2.core.widgets.about.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader

class WidgetLoaderAbout(
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoader(context, widgetId, listener) {

    override fun buildGBWidgetItems() {
        // Clearing first keeps repeated builds from stacking duplicate items.
        mWidgetItems.clear()

        mWidgetItems.add(
            GBWidgetItem.Builder<GBWidgetItem.Builder<*>>(mWidgetId, 100)
                .setSpanWidth(1f)
                .setId(mWidgetId)
                .setSpanWidth(1f)
                .setParentWidgetSectionId( mParentSectionWidgetId )
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setShouldApplyPaddingTop(true)
                .setShouldApplyPaddingBottom(true)
                .setIsFirstItem(true)
                .setIsLastItem(true)
                .build()
        )

        notifyDataRefreshed();
    }

    /**
     * Nothing to prepare: the single item needs no data beyond the widget id.
     */
    override fun selfInit() {
    }

    override fun applyTopBorderToHeader(): Boolean {
        return true
    }
}
