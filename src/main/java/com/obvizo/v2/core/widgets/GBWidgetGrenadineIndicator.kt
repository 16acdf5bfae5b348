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
        (gbRecyclerViewHolder.view as WidgetGrenadineCommonCell).run {
            setGlobalVirtualShadow(
                virtualShadow = GBVirtualShadow.newInstance(
                mShadow = uiParameters.mShadow,
                shape = uiParameters.mBackgroundShape,
                backgroundColor = 0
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
        (viewHolder.view as WidgetGrenadineCommonCell).run {

            val uiParams = uiParameters as GrenadineWidgetUIParams

            if(shouldManageWidgetMargin()){
                // Set the Margins
                val widgetMargins = getWidgetMargin(uiParams)
                setWidgetMargins(
                    marginLeft = widgetMargins.marginLeft,
                    marginTop = widgetMargins.marginTop,
                    marginRight = widgetMargins.marginRight,
                    marginBottom = widgetMargins.marginBottom
                )
            }

            // Set the Paddings
            if(shouldManageWidgetPadding()){
                val widgetPadding = getWidgetPadding(uiParams)
                setWidgetPaddings(
                    paddingLeft = widgetPadding.paddingLeft,
                    paddingTop = widgetPadding.paddingTop,
                    paddingRight = widgetPadding.paddingRight,
                    paddingBottom = widgetPadding.paddingBottom
                )
            }

            // Set the shadow info
            val shadowInfo = when {
                uiParams.shadowOnWidget -> ShadowListInfo(
                    mGBId = widgetItem!!.widgetId,
                    isFirstItem = widgetItem!!.isFirstItem,
                    isLastItem = widgetItem!!.isLastItem
                )
                else -> null
            }
            setGlobalShadowListInfo(shadowListInfo = shadowInfo)

            // Set the shape info
            val shapeInfo = uiParams.run {
                when {
                    shapeOnWidget -> GBBackgroundShapeInfo(
                        applyTopLeft = widgetItem!!.isFirstItem,
                        applyTopRight = widgetItem!!.isFirstItem,
                        applyBottomLeft = widgetItem!!.isLastItem,
                        applyBottomRight = widgetItem!!.isLastItem
                    )
                    else -> GBBackgroundShapeInfo(false, false, false, false)
                }
            }
            manageWidgetShape(
                gbSettingsShape = uiParameters.mBackgroundShape,
                gbBackgroundShapeInfo = shapeInfo
            )

            // Set the border info
            val widgetBorders = uiParameters.widgetBorder
            manageWidgetBorder(
                widgetBorder = widgetBorders,
                gbBorderInfo = GBBorderInfo(
                    applyLeft = uiParameters.hasHorizontalMargins(),
                    applyTop = widgetItem!!.isFirstItem,
                    applyRight = uiParameters.hasHorizontalMargins(),
                    applyBottom = widgetItem!!.isLastItem
                )
            )

        }
    }

    fun getWidgetPadding(uiParams: GrenadineWidgetUIParams): GBPadding =
        GBPadding(
            paddingLeft = uiParams.widgetPadding.paddingLeft,
            paddingTop = if (widgetItem.shouldApplyPaddingTop()) uiParams.widgetPadding.paddingTop else 0,
            paddingRight = uiParams.widgetPadding.paddingRight,
            paddingBottom = if (widgetItem.shouldApplyPaddingBottom()) uiParams.widgetPadding.paddingBottom else if (shouldManageCellSpacing()) uiParams.cellSpacing else 0
        )

    open fun getWidgetMargin(uiParams: GrenadineWidgetUIParams): GBMargin =
        GBMargin(
            marginLeft = uiParams.mMarginLeft,
            marginTop = if (widgetItem.shouldApplyMarginTop()) uiParams.mMarginTop else 0,
            marginRight = uiParams.mMarginRight,
            marginBottom = if (widgetItem.shouldApplyMarginBottom()) uiParams.mMarginBottom else 0
        )

    open fun shouldManageWidgetMargin(): Boolean = true
    open fun shouldManageWidgetPadding() : Boolean = true
    open fun shouldManageCellSpacing() : Boolean = true

}
