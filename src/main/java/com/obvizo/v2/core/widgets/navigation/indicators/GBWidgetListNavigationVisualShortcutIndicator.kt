/*
 * Binds one tile of a two-column navigation shortcut grid. getViewCell creates the cell, and
 * getUIParameters builds the cell's parameters from the widget's settings. initCell then applies
 * those parameters to the holder's view, and refreshCell fills in the title, subtitle and icon
 * from the item's GBWidgetListNavigation data on every bind. Items whose widgetItem id is null are
 * treated as filler: they keep their place in the grid, but their background is hidden.
 */
package com.obvizo.v2.core.widgets.navigation.indicators

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.widgets.GBWidgetGrenadineGridIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualShortcutCell
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualShortcutCell.WListNavigationVisualShortcutCellUIParameters
import com.obvizo.v2.data.SettingsConstants

class GBWidgetListNavigationVisualShortcutIndicator(gbItem: GBWidgetItem) : GBWidgetGrenadineGridIndicator(gbItem) {
    override fun getViewCell(context: Context, parent: ViewGroup): WListNavigationVisualShortcutCell =
        WListNavigationVisualShortcutCell(context = context)

    /**
     * The cast assumes the item was built with GBWidgetListNavigation data; any other data type
     * throws ClassCastException here.
     */
    override fun getObjectData(): GBWidgetListNavigation =
        super.getObjectData() as GBWidgetListNavigation

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        val uiParams: WListNavigationVisualShortcutCellUIParameters = WListNavigationVisualShortcutCellUIParameters()
        // The sectionId argument is not used; the section and widget ids come from widgetItem, so
        // the parameters match this widget's own settings.
        return uiParams.generateWidgetParameters(widgetItem.parentWidgetSectionId, widgetItem.widgetId)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        val headerCell = gbRecyclerViewHolder.view as WListNavigationVisualShortcutCell
        // Both casts are unchecked, so the holder's view must be the cell made by getViewCell and
        // the parameters must come from getUIParameters.
        headerCell.initUI(uiParameters as WListNavigationVisualShortcutCellUIParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        // A null view skips all binding, while a view of another type still throws at the cast.
        val cell = viewHolder.view as WListNavigationVisualShortcutCell?
        cell?.let {
            // Smart-casts the parameters so that mIconColor and mHorizontalAlign below can be read
            // without further casts.
            uiParameters as WListNavigationVisualShortcutCellUIParameters

            it.mTvTitle.text = objectData.gbLinkNavigation.title
            // Each text view collapses to GONE when its string fails Utils.isStringValid, so an
            // item with only a title shows a single line.
            it.mTvTitle.visibility = if (Utils.isStringValid(objectData.gbLinkNavigation.title)) View.VISIBLE else View.GONE
            it.mTvSubtitle.text = objectData.gbLinkNavigation.description
            it.mTvSubtitle.visibility = if (Utils.isStringValid(objectData.gbLinkNavigation.description)) View.VISIBLE else View.GONE

            // The icon is shown only when both the icon and its image are non-null, and the image
            // is tinted with mIconColor. Every other path sets GONE, so a recycled holder never
            // keeps the previous item's icon.
            if(objectData.gbLinkNavigation.icon != null) {
                objectData.gbLinkNavigation.icon?.image?.let {imageUrl ->
                    it.mIvIcon.setImageBitmap(UiUtils.generateSettingsImageBitmap(imageUrl, uiParameters.mIconColor))
                    it.mIvIcon.visibility = View.VISIBLE
                } ?: run {
                    it.mIvIcon.visibility = View.GONE
                }
            } else {
                it.mIvIcon.visibility = View.GONE
            }

            // Any alignment other than LEFT centres the container and both texts.
            if(uiParameters.mHorizontalAlign == SettingsConstants.HorizontalAlign.LEFT) {
                it.mCellContainer.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                it.mTvTitle.gravity = Gravity.START
                it.mTvSubtitle.gravity = Gravity.START

            } else {
                it.mCellContainer.gravity = Gravity.CENTER
                it.mTvTitle.gravity = Gravity.CENTER
                it.mTvSubtitle.gravity = Gravity.CENTER
            }

            if(isFakeCell()) {
                // INVISIBLE rather than GONE keeps the filler's space in the row while hiding its
                // background.
                it.cellBackgroundView.visibility = View.INVISIBLE
            } else {
                it.cellBackgroundView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A cell counts as filler when its item has no id; the real items built by the loader get ids
     * from their index.
     */
    private fun isFakeCell(): Boolean {
        return widgetItem.id == null
    }
}
