/*
 * Builds a banner widget cell that shows the widget's items in a horizontal recycler view.
 * initCell sets up the cell once: it creates the adapter, applies RTL, the swipe effect, optional
 * pager feedback, the height bounds, the indicator and auto scroll. refreshCell then applies
 * border, padding and margins, and reloads the adapter only when the widget id has changed. The
 * adapter field links the two calls, so initCell must run on a holder before refreshCell does.
 * getObjectData supplies every flag and the item list read here.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.PagerEffectListener
import kotlin.math.max
import kotlin.math.min

/**
 * Banner grenadine widget particularity :
 * indicator widget view
 */
open class GBWidgetBannerGrenadineIndicator(widgetItem: GBWidgetItem) : GBWidgetGrenadineIndicator(widgetItem) {
    /**
     * Replaced on each initCell call and read by refreshCell. Reading this lateinit field before
     * any initCell throws.
     */
    private lateinit var adapter: WidgetBannerRecyclerViewAdapter

    /**
     * Bounds used by initRecyclerViewChildHeight. With 0 and Int.MAX_VALUE, a positive widget
     * height passes through unchanged.
     */
    private var widgetMinHeight = 0
    private var widgetMaxHeight = Int.MAX_VALUE

    override fun getViewCell(context: Context, parent: ViewGroup): View {
        return WidgetBannerGrenadineCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        // Throws ClassCastException unless the parameters come from getUIParameters, which returns
        // this cell type.
        val grenadineUIParam = uiParameters as WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters
        val grenadineCell = gbRecyclerViewHolder.itemView as WidgetBannerGrenadineCell

        grenadineCell.initUI(grenadineUIParam)

        val configs = GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(RecyclerView.HORIZONTAL)
                .build()

        // The adapter starts with this widget id. refreshCell compares it with widgetItem.widgetId
        // to decide whether to reload the list.
        adapter = WidgetBannerRecyclerViewAdapter(grenadineCell.context, configs, widgetItem.widgetId)

        grenadineCell.mRecyclerView.setGBAdapter(adapter)

        // Reversing the layout in RTL places the first item on the right.
        if (uiParameters.mIsRtl && grenadineCell.mRecyclerView.layoutManager is LinearLayoutManager) {
            (grenadineCell.mRecyclerView.layoutManager as? LinearLayoutManager?)?.reverseLayout = true
        }

        //swipe horizontale effect
        grenadineCell.mRecyclerView.setSwipeHorizontalEffect(getObjectData().getSwipeHorizontalEffect())

        // Send immersive feedback.
        if (getObjectData().getEnablePagerImmersiveFeedback() &&
                getObjectData().getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT) {
            // Added only when feedback is enabled and the swipe effect is PAGER_EFFECT. Feedback
            // fires on half scroll, not on page change.
            grenadineCell.setPagerEffectListener(object : PagerEffectListener {
                override fun onPageChanged(view: View?, newPage: Int) {
                }

                override fun onPageHalfScrolled(view: View?) {
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view)
                }
            })
        }

        initRecyclerViewChildHeight(grenadineCell.mRecyclerView)

        if (getObjectData().isDisplayPagerIndicator()) {
            grenadineCell.enablePagerIndicator(uiParameters as WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters)
        } else {
            grenadineCell.disablePagerIndicator()
        }

        // Without this flag the indicator gets an explicit 0 bottom margin.
        if (getObjectData().isApplyIndicatorBottomMargin()) {
            grenadineCell.setPagerBottomMargin(uiParameters.mMarginBottom)
        } else {
            grenadineCell.setPagerBottomMargin(0)
        }

        if (getObjectData().isAutoScrollAuthorized()) {
            val grenadineCellUiParams = uiParameters as WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters
            // A null list counts as size 0, so auto scroll needs at least two items. The return
            // skips disableAutoScroll below.
            if (grenadineCellUiParams.autoScrollEnabled &&
                    getObjectData().getWidgetItemsList() != null &&
                    getObjectData().getWidgetItemsList()?.size ?: 0 > 1) {
                grenadineCell.activateAutoScroll(grenadineCellUiParams)
                return
            }
        }

        // Reached when auto scroll is unauthorized or disabled, or the list has 0 or 1 items.
        grenadineCell.disableAutoScroll()
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val grenadineCellUiParams = uiParameters as WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters
        val grenadineCell = viewHolder.itemView as WidgetBannerGrenadineCell

        //this padding is use as margin
        val borderSize = if (grenadineCellUiParams.widgetBorder.color != 0) grenadineCellUiParams.widgetBorder.size.getPx() else 0
        // Horizontal padding the width of the border, used only when the border color is nonzero;
        // otherwise the padding is 0.
        grenadineCell.cellContent.setPadding(borderSize, 0, borderSize, 0)

        val padding = getWidgetPadding(grenadineCellUiParams)
        // The shadowOnWidget flag decides where horizontal margins go. Example: paddingLeft 8 and
        // marginLeft 16 give recycler padding 8 plus a cell margin of 16 with a shadow, or
        // recycler padding 24 and a cell margin of 0 without one. Top and bottom values are
        // applied unchanged either way.
        val margin = getWidgetMargin(grenadineCellUiParams)

        //set recyclerview padding
        grenadineCell.mRecyclerView.setPadding(
                if (grenadineCellUiParams.shadowOnWidget) padding.paddingLeft else padding.paddingLeft + margin.marginLeft,
                padding.paddingTop,
                if (grenadineCellUiParams.shadowOnWidget) padding.paddingRight else padding.paddingRight + margin.marginRight,
                padding.paddingBottom
        )

        //set widget margins
        grenadineCell.setWidgetMargins(
                if (grenadineCellUiParams.shadowOnWidget) margin.marginLeft else 0,
                margin.marginTop,
                if (grenadineCellUiParams.shadowOnWidget) margin.marginRight else 0,
                margin.marginBottom)

        // Case-insensitive comparison, so a rebind to the same widget keeps the loaded list and
        // scroll position.
        if (!this.adapter.getCurrentWidgetId().equals(widgetItem.widgetId, true)) {
            this.adapter.setCurrentWidgetId(widgetItem.widgetId)
            this.adapter.addListData(getObjectData().getWidgetItemsList(), true)

            // Takes effect only after the list is reloaded for a new widget.
            grenadineCell.mRecyclerView.layoutManager?.scrollToPosition(getObjectData().getInitialItemPositionSelection())

            // With pager or carousel effects on a horizontal LinearLayoutManager, a tiny delayed
            // fling (100 ms) follows the jump to the initial position.
            if (grenadineCell.mRecyclerView.swipeHorizontalEffect == GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT ||
                    grenadineCell.mRecyclerView.swipeHorizontalEffect == GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT) {
                if (grenadineCell.mRecyclerView.layoutManager is LinearLayoutManager) {
                    val linearLayout = grenadineCell.mRecyclerView.layoutManager as LinearLayoutManager?
                    if (linearLayout!!.orientation == RecyclerView.HORIZONTAL) {
                        //perform small swipe
                        grenadineCell.mRecyclerView.postDelayed({
                            // An x velocity of 1 and a y velocity of 0 give a minimal horizontal
                            // fling.
                            grenadineCell.mRecyclerView.fling(1, 0)
                        }, 100)
                    }
                }
            }
        }

        // Applied on every refresh, unlike the list reload above.
        grenadineCell.setShouldCenterSingleItem(getObjectData().getShouldCenterSingleItem())
    }

    /**
     * Ignores sectionId and builds parameters from the item's parent section id and widget id.
     */
    override fun getUIParameters(sectionId: String): WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters {
        return WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters()
                .generateWidgetParameters(widgetItem.parentWidgetSectionId, widgetItem.widgetId)
    }

    /**
     * Throws if widgetItem is not a GBWidgetBannerItem.
     */
    override fun getObjectData(): GBWidgetBannerItem = widgetItem as GBWidgetBannerItem

    /**
     * Each returns false, so reuse is refused; spacing, margins and padding are set by refreshCell
     * instead.
     */
    override fun isViewAllowedReuse(): Boolean = false
    override fun shouldManageCellSpacing() : Boolean = false
    override fun shouldManageWidgetMargin() : Boolean = false
    override fun shouldManageWidgetPadding() : Boolean = false

    /**
     * Acts only when the widget height is positive. Example: a height of 300 gives max(0, 300) =
     * 300, then min(Int.MAX_VALUE, 300) = 300. A height of 0 leaves the layout params untouched.
     */
    private fun initRecyclerViewChildHeight(recycler: View) {
        getObjectData().getWidgetHeight().let { size ->
            if (size > 0) {
                val layoutParams = recycler.layoutParams
                //apply min height limit
                layoutParams.height = if (widgetMinHeight >= 0) {
                    max(widgetMinHeight, size)
                } else {
                    size
                }

                //apply max height limit
                layoutParams.height = if (widgetMaxHeight > 0) {
                    min(widgetMaxHeight, layoutParams.height)
                } else {
                    layoutParams.height
                }

                recycler.layoutParams = layoutParams
            }
        }
    }
}
