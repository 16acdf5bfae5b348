/*
 * Styles a Grenadine widget's cells stacked as a vertical list so that together they read as one
 * framed block. initCell gives each cell a virtual shadow built from the shared shadow and shape
 * settings. refreshCell then applies margins and paddings and tags the cell with shadow info. It
 * also shapes and borders only the edges that sit at the block's first or last item. Subclasses
 * can turn parts of this off through the three shouldManage hooks or replace getWidgetMargin.
 */
package com.obvizo.v2.core.widgets

import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

abstract class GBWidgetGrenadineIndicator(gbItem: GBWidgetItem) : WidgetBaseIndicator(gbItem) {

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        (gbRecyclerViewHolder.view as WidgetGrenadineCommonCell<*>).run {
            // Border size is fixed at 0 here, because borders are drawn separately by
            // manageWidgetBorder in refreshCell.
            globalVirtualShadow = (
                GBVirtualShadow.newInstance(
                shadow = uiParameters.mShadow,
                shape = uiParameters.mBackgroundShape,
                borderSize = 0
            ))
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

            if(shouldManageWidgetMargin()){
                // Set the Margins
                val widgetMargins = getWidgetMargin(uiParams)
                setWidgetMargins(
                    left = widgetMargins.marginLeft,
                    top = widgetMargins.marginTop,
                    right = widgetMargins.marginRight,
                    bottom = widgetMargins.marginBottom
                )
            }

            // Set the Paddings
            if(shouldManageWidgetPadding()){
                val widgetPadding = getWidgetPadding(uiParams)
                setWidgetPaddings(
                    left = widgetPadding.paddingLeft,
                    top = widgetPadding.paddingTop,
                    right = widgetPadding.paddingRight,
                    bottom = widgetPadding.paddingBottom
                )
            }

            // Set the shadow info
            val shadowInfo = when {
                // Shadow info carries the widget id as its tag plus the first and last flags. It
                // is null when shadowOnWidget is false.
                uiParams.shadowOnWidget -> ShadowListInfo(
                    tag = widgetItem!!.widgetId,
                    isFirst = widgetItem!!.isFirstItem,
                    isLast = widgetItem!!.isLastItem
                )
                else -> null
            }
            globalShadowListInfo = shadowInfo

            // Set the shape info
            val shapeInfo = uiParams.run {
                when {
                    // Top corners are shaped only on the first item and bottom corners only on the
                    // last. An item that is both, as in a one-item widget, gets all four.
                    shapeOnWidget -> GBBackgroundShapeInfo(
                        shapeOnTopLeft = widgetItem!!.isFirstItem,
                        shapeOnTopRight = widgetItem!!.isFirstItem,
                        shapeOnBottomLeft = widgetItem!!.isLastItem,
                        shapeOnBottomRight = widgetItem!!.isLastItem
                    )
                    else -> GBBackgroundShapeInfo(false, false, false, false)
                }
            }
            manageWidgetShape(
                shape = uiParameters.mBackgroundShape,
                shapeInfo = shapeInfo
            )

            // Set the border info
            val widgetBorders = uiParameters.widgetBorder
            // Side borders depend on hasHorizontalMargins alone. The top border is drawn only on
            // the first item and the bottom border only on the last, so the stack shows a single
            // outline.
            manageWidgetBorder(
                border = widgetBorders,
                borderInfo = GBBorderInfo(
                    drawLeft = uiParameters.hasHorizontalMargins(),
                    drawTop = widgetItem!!.isFirstItem,
                    drawRight = uiParameters.hasHorizontalMargins(),
                    drawBottom = widgetItem!!.isLastItem
                )
            )

        }
    }

    /**
     * Left and right padding always come from the widget padding. Bottom padding falls back to
     * cell spacing for items that don't take the widget's bottom padding. For example, with bottom
     * padding 16 and spacing 8, such an item gets 8, or 0 when shouldManageCellSpacing is false.
     */
    fun getWidgetPadding(uiParams: GrenadineWidgetUIParams): GBPadding =
        GBPadding(
            paddingLeft = uiParams.widgetPadding.paddingLeft,
            paddingTop = if (widgetItem.shouldApplyPaddingTop()) uiParams.widgetPadding.paddingTop else 0,
            paddingRight = uiParams.widgetPadding.paddingRight,
            paddingBottom = if (widgetItem.shouldApplyPaddingBottom()) uiParams.widgetPadding.paddingBottom else if (shouldManageCellSpacing()) uiParams.cellSpacing else 0
        )

    /**
     * Open for subclasses. Top and bottom margins apply only where the item allows them, so an
     * mMarginTop of 12 becomes 0 when shouldApplyMarginTop is false.
     */
    open fun getWidgetMargin(uiParams: GrenadineWidgetUIParams): GBMargin =
        GBMargin(
            marginLeft = uiParams.mMarginLeft,
            marginTop = if (widgetItem.shouldApplyMarginTop()) uiParams.mMarginTop else 0,
            marginRight = uiParams.mMarginRight,
            marginBottom = if (widgetItem.shouldApplyMarginBottom()) uiParams.mMarginBottom else 0
        )

    /**
     * Hooks for subclasses: returning false skips, respectively, setting margins, setting
     * paddings, or using cell spacing in the bottom padding.
     */
    open fun shouldManageWidgetMargin(): Boolean = true
    open fun shouldManageWidgetPadding() : Boolean = true
    open fun shouldManageCellSpacing() : Boolean = true

}
