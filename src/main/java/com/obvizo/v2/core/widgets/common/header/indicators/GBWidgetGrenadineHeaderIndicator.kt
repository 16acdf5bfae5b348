/*
 * Connects a header widget item to its recycler cell. It builds the header's UI parameters for the
 * item's own section and widget, creates the cell, styles it once in initCell, and redraws the
 * item's content and framing in refreshCell on each bind. initCell and refreshCell both cast the
 * generic parameters to WGrenadineHeaderUIParams, so they only accept parameters made by
 * getUIParameters. refreshCell sets shadow, shape, border and background on every call, so a
 * recycled cell never keeps values from a previous bind.
 */
package com.obvizo.v2.core.widgets.common.header.indicators

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowGridInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell

class GBWidgetGrenadineHeaderIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    /**
     * The cast fails with a ClassCastException if the item is not a GBWidgetHeader.
     */
    override fun getObjectData() = widgetItem as GBWidgetHeader

    override fun getUIParameters(sectionId: String): WGrenadineHeaderCell.WGrenadineHeaderUIParams {
        return WGrenadineHeaderCell.WGrenadineHeaderUIParams(
            widgetItem.parentWidgetSectionId,
            widgetItem.widgetId
        )
    }

    override fun getViewCell(context: Context, parent: ViewGroup): WGrenadineHeaderCell {
        return WGrenadineHeaderCell(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        val cell = gbRecyclerViewHolder.itemView as WGrenadineHeaderCell
        cell.initUI(uiParameters as WGrenadineHeaderCell.WGrenadineHeaderUIParams)
        // The shadow is built from the widget's shadow and shape settings with a transparent
        // color, so it adds no fill of its own.
        cell.globalVirtualShadow =
            GBVirtualShadow.newInstance(uiParameters.mShadow, uiParameters.mBackgroundShape, Color.TRANSPARENT)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        val cell = viewHolder.view as WGrenadineHeaderCell
        val headerData = objectData
        cell.setTitle(headerData.title)
        // The title and the more button share the item's listener, so tapping either one has the
        // same effect.
        cell.moreButton.setOnClickListener(widgetItem.getClickListener())
        cell.title.setOnClickListener(widgetItem.getClickListener())
        // The bottom margin is fixed at 0, so no gap is left between the header and whatever is
        // laid out below it.
        cell.setWidgetMargins(
            uiParameters.mMarginLeft,
            uiParameters.mMarginTop,
            uiParameters.mMarginRight, 0
        )
        val commonCellParams = uiParameters as WGrenadineHeaderCell.WGrenadineHeaderUIParams
        // 114: grid display, 115: list display
        val shadowInfo: ShadowListAbstract<*>? =
            if (commonCellParams.shadowOnWidget) when (widgetItem.getWidgetDisplayType()) {
                114 -> ShadowGridInfo(
                    widgetItem.widgetId,
                    true,
                    widgetItem.isLastItem,
                    true,
                    true
                )
                115 -> ShadowListInfo(
                    widgetItem.widgetId,
                    true,
                    widgetItem.isLastItem
                )
                else -> null
            } else null
        cell.globalShadowListInfo = shadowInfo
        // With shapeOnWidget, the top corners are always shaped and the bottom corners only when
        // the header is the last item. For example, a header followed by items gets top corners
        // only, so its bottom edge stays square against the next item.
        val bgShapeInfo =
            if (commonCellParams.shapeOnWidget) {
                GBBackgroundShapeInfo(
                    shapeOnTopLeft = true,
                    shapeOnTopRight = true,
                    shapeOnBottomLeft = widgetItem.isLastItem(),
                    shapeOnBottomRight = widgetItem.isLastItem()
                )
            } else if (commonCellParams.shapeOnHeader) {
                GBBackgroundShapeInfo()
            } else GBBackgroundShapeInfo.asNoShape

        // The same shape info goes to both the widget layer and the cell layer, so their outlines
        // match.
        cell.manageWidgetShape(commonCellParams.mBackgroundShape, bgShapeInfo)
        cell.manageCellShape(commonCellParams.mBackgroundShape, bgShapeInfo)
        // The side borders are drawn only when the widget has horizontal margins, and the bottom
        // border only when the header is the last item.
        cell.manageWidgetBorder(
            commonCellParams.widgetBorder,
            GBBorderInfo(
                drawLeft = commonCellParams.hasHorizontalMargins(),
                drawRight = commonCellParams.hasHorizontalMargins(),
                drawBottom = widgetItem.isLastItem
            )
        )
        cell.cellBackgroundView.bgColor = Color.TRANSPARENT
        // A cell color of 0 is treated as unset, so the widget color is used instead. For example,
        // a cell color of 0 with a white widget color gives a white cell.
        cell.bgColor = (if (commonCellParams.mCellBackgroundColor != 0) commonCellParams.mCellBackgroundColor else commonCellParams.mWidgetBackgroundColor)
    }
}
