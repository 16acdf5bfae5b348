package com.obvizo.v2.core.widgets

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader

/**
 * Builds the items of one widget of a home from its settings (and, for the widgets of contents, from the items
 * of its section), then tells its listener. A widget with its header enabled gets a header item first.
 */
abstract class WidgetLoader(context: Context, widgetId: String, listener: WidgetLoaderListener) {

    /**
     * Told each time the items of a widget are (re)built.
     */
    interface WidgetLoaderListener {
        fun onWidgetItemsLoaded(widgetLoader: WidgetLoader)
    }

    protected val mContext: Context = context
    protected val mWidgetId: String = widgetId
    protected val mListener: WidgetLoaderListener = listener

    /** The section whose items the widget shows. */
    protected val mParentSectionWidgetId: String = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId)

    /** The number of items the widget shows. */
    protected val mNbItems: Int = WidgetsSettings.getGbsettingsWidgetsNbitems(widgetId)

    /** The items of the widget, its header left out. */
    protected val mWidgetItems: MutableList<GBWidgetItem> = ArrayList()

    /**
     * Builds the items of the widget: [selfInit] then [buildGBWidgetItems].
     */
    fun load() {
        // selfInit comes first; for contents it asks the section items, and the widget items are
        // built in that callback.
        selfInit()
        buildGBWidgetItems()
    }

    /**
     * Prepares the loader; the loaders of contents ask the items of their section here.
     */
    open fun selfInit() {}

    /**
     * Builds the items of a widget that needs no content, and calls [notifyDataRefreshed].
     */
    open fun buildGBWidgetItems() {}

    /**
     * @return the id of the widget
     */
    fun getLoaderWidgetId(): String = mWidgetId

    /**
     * @return the items of the widget to show, its header first when it has one and some items
     */
    fun getWidgetItems(): List<GBWidgetItem> {
        // An empty widget gets no header either, so a section that returned no items gives an
        // empty list, header included.
        if (mWidgetItems.isEmpty()) {
            return emptyList()
        }
        val items = ArrayList<GBWidgetItem>()
        // Both allowHeader and the header setting must be true, so a subclass can refuse the
        // header whatever the settings say.
        if (allowHeader() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)) {
            items.add(buildHeader())
        }
        items.addAll(mWidgetItems)
        return items
    }

    private fun buildHeader(): GBWidgetItem {
        // The header link holds only the sectionId, so a click opens the section the widget reads
        // its items from.
        val sectionLink = GBLinkNavigation(ObjectMapper().createObjectNode().put("sectionId", mParentSectionWidgetId))
        return GBWidgetHeader.Builder(mWidgetId, getHeaderType())
            .setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(mWidgetId))
            .setWidgetDisplayType(getDisplayType())
            .setId(mWidgetId + "_HEADER")
            .setParentWidgetSectionId(mParentSectionWidgetId)
            .setSpanWidth(1f)
            .setIsFirstItem(true)
            .setShoulApplyMarginTop(true)
            .setShouldApplyPaddingTop(true)
            .setShowBorderTop(applyTopBorderToHeader())
            .setClickListener { GBLinkNavigationController.openLinkNavigation(mContext, sectionLink) }
            .build()
    }

    /**
     * Tells the listener that the items of the widget are built.
     */
    protected fun notifyDataRefreshed() {
        mListener.onWidgetItemsLoaded(this)
    }

    /**
     * Asks the items of the section of the widget; [onItemsLoaded] gets them (none when the request fails).
     */
    protected fun loadSectionItems(onItemsLoaded: (MutableList<GBItem>) -> Unit) {
        // A failed request is passed on as an empty list, so the callback receives a list on both
        // paths.
        DataManager.instance().getItems(mParentSectionWidgetId, 0, 1, object : IDataManager.ItemsListener {
            override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
                onItemsLoaded(container.items)
            }

            override fun itemsRequestFailed(sectionId: String, subsectionIndex: Int, page: Int) {
                onItemsLoaded(ArrayList())
            }
        })
    }

    /**
     * Starts an activity from the widget with the given transition.
     */
    protected fun startActivityWithAnim(intent: Intent, enterAnim: Int, exitAnim: Int) {
        // The transition is applied only when the context is an Activity; for any other context
        // the animation arguments are ignored.
        mContext.startActivity(intent)
        (mContext as? Activity)?.overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * @return whether the item at [index] lies in the last row of a grid of [columnsCount] columns holding [itemsCount] items
     */
    protected fun isItemPositionInLastRaw(index: Int, itemsCount: Int, columnsCount: Int): Boolean {
        // A full last row holds columnsCount items, otherwise the remainder. With 7 items in 3
        // columns the remainder is 1, so only index 6 is in the last row; with 6 items the last
        // row holds indices 3 to 5. columnsCount must not be zero, else the modulo throws
        // ArithmeticException.
        val lastRowCount = if (itemsCount % columnsCount == 0) columnsCount else itemsCount % columnsCount
        return index >= itemsCount - lastRowCount
    }

    /**
     * @return whether the widget may show a header
     */
    open fun allowHeader(): Boolean = true

    /**
     * @return whether the header of the widget gets the top border of the widget
     */
    open fun applyTopBorderToHeader(): Boolean = true

    /**
     * @return the item type of the header of the widget
     */
    open fun getHeaderType(): Int = WidgetIndicatorFactory.TYPE_GRENADINE_HEADER

    /**
     * @return how the items of the widget are laid out: [WidgetIndicatorFactory.DISPLAY_GRID] or [WidgetIndicatorFactory.DISPLAY_LIST]
     */
    open fun getDisplayType(): Int = WidgetIndicatorFactory.DISPLAY_LIST
}
