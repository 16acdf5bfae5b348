package com.obvizo.v2.core.widgets

import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowGridInfo
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

/**
 * Grid version of the Grenadine widget. Padding, corners and borders depend on the cell's row and
 * column position, not only on first or last item.
 */
abstract class GBWidgetGrenadineGridIndicator(gbItem: GBWidgetItem) : WidgetBaseIndicator(gbItem) {

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {

        (gbRecyclerViewHolder.view as WidgetGrenadineCommonCell<*>).run {
            // The shadow is built once per cell from the shadow and shape settings, with a border
            // size of zero.
            globalVirtualShadow = (
                GBVirtualShadow.newInstance(
                    shadow = uiParameters.mShadow,
                    shape = uiParameters.mBackgroundShape,
                    borderSize = 0
                )
            )
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        (viewHolder.view as WidgetGrenadineCommonCell<*>).run {


            val uiParams = uiParameters as GrenadineWidgetUIParams
            // Set the paddings
            val widgetPadding = getWidgetPadding(uiParams)
            // Subclasses can return false to leave paddings as they are. The padding is still
            // computed above.
            if (shouldManageWidgetPadding()) {
                setWidgetPaddings(
                    left = widgetPadding.paddingLeft,
                    top = widgetPadding.paddingTop,
                    right = widgetPadding.paddingRight,
                    bottom = widgetPadding.paddingBottom
                )
            }

            // Set the shadow info
            val shadowInfo = when {
                // Shadow info carries the widget id plus first/last item and first/last column
                // flags. When the shadow is off, null clears any info left from a previous bind.
                uiParams.shadowOnWidget -> ShadowGridInfo(
                    widgetItem!!.widgetId,
                    widgetItem!!.isFirstItem,widgetItem!!.isLastItem,
                    widgetItem!!.isFirstColumn(),widgetItem!!.isLastColumn()
                )
                else -> null
            }

            globalShadowListInfo = shadowInfo

            val shapeInfo: GBBackgroundShapeInfo =
                when {
                    uiParams.shapeOnWidget -> {
                        // A corner is rounded only when the item sits on both of its edges. In a
                        // 2-column grid, the top-row left cell gets topLeft only, and the top-row
                        // right cell gets topRight only.
                        val topLeft = widgetItem.shouldApplyTopCorners() && widgetItem.shouldApplyLeftCorners()
                        val topRight = widgetItem.shouldApplyTopCorners() && widgetItem.shouldApplyRightCorners()
                        val bottomLeft = widgetItem.shouldApplyBottomCorners() && widgetItem.shouldApplyLeftCorners()
                        val bottomRight = widgetItem.shouldApplyBottomCorners() && widgetItem.shouldApplyRightCorners()
                        GBBackgroundShapeInfo(
                            shapeOnTopLeft = topLeft,
                            shapeOnTopRight = topRight,
                            shapeOnBottomLeft = bottomLeft,
                            shapeOnBottomRight = bottomRight
                    )}
                    else -> { GBBackgroundShapeInfo.asNoShape }
                }

            manageWidgetShape(
                shape = uiParameters.mBackgroundShape,
                shapeInfo = shapeInfo
            )

            val widgetBorders = uiParameters.widgetBorder
            // Side borders are drawn only on outer columns, and only when horizontal margins
            // exist. Top and bottom borders follow the item's own flags.
            manageWidgetBorder(
                border = widgetBorders,
                borderInfo = GBBorderInfo(
                    drawLeft = (widgetItem.isFirstColumn() && uiParameters.hasHorizontalMargins()),
                    drawTop = widgetItem.showBorderTop(),
                    drawRight = (widgetItem.isLastColumn() && uiParameters.hasHorizontalMargins()),
                    drawBottom = widgetItem.showBorderBottom()
                )
            )
        }
    }

    /**
     * Many things to take into consideration :
     * If the item should apply padding top, the cell receives the widget Padding Top
     * If the item should apply padding bottom, the cell receives the widget Padding Bottom
     * If the cell will be at the first column of a row, it should receive the widget Padding Left
     * If the cell will be at the last column of a row, it should receive the widget Padding Right
     * If the cell is NOT at the first column, it should receive cell spacing / 2 on the Left
     * If the cell is NOT at the last column, it should receive cell spacing / 2 on the Right
     */
    fun getWidgetPadding(uiParams: GrenadineWidgetUIParams): GBPadding {
        // Example: a spacing of 16 gives a middle column 8 on each side, so two neighbouring cells
        // are 16 apart. Odd values lose 1 to integer division.
        val cellSpacing  = if (shouldManageCellSpacing()) uiParams.cellSpacing else 0

        return GBPadding(
            paddingLeft = if (widgetItem.isFirstColumn()) uiParams.widgetPadding.paddingLeft else cellSpacing / 2,
            paddingTop = if (widgetItem.shouldApplyPaddingTop()) uiParams.widgetPadding.paddingTop else 0,
            paddingRight = if (widgetItem.isLastColumn()) uiParams.widgetPadding.paddingRight else cellSpacing / 2,
            paddingBottom = if (widgetItem.shouldApplyPaddingBottom())  uiParams.widgetPadding.paddingBottom else 0
        )
    }

    /**
     * Open so subclasses can opt out of padding handling or cell spacing.
     */
    open fun shouldManageWidgetPadding() : Boolean = true
    open fun shouldManageCellSpacing() : Boolean = true

}
