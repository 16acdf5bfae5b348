/*
 * Supplies the spacer cell for the swipe browsing list; it is built the same way as the
 * little-swipe inset indicator, but with swipe views and parameters. The background colour is
 * applied once per holder in initCell. The inset height is reapplied as minimum height on each
 * refreshCell, just before the base refresh runs, so setInsetHeight affects views at their next
 * bind.
 */
package com.obvizo.v2.core.roots.indicators.swipe

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementInset
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEInsetView

class SwipeBrowsingEInsetIndicator(
    objectData: SwipeBrowsingElementInset,
    private val backgroundColor: Int
) :
    GBBaseBrowsingElementIndicator<SwipeMenuEInsetView, SwipeBrowsingElementInset, SwipeBaseElementUIParams>(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE) {
    /**
     * Pixels for View.minimumHeight; 0 means no minimum until a caller sets one.
     */
    private var insetHeight: Int = 0

    fun setInsetHeight(insetHeight: Int) {
        this.insetHeight = insetHeight
    }

    override fun getViewCell(context: Context, parent: ViewGroup): SwipeMenuEInsetView {
        return SwipeMenuEInsetView(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<SwipeMenuEInsetView>,
        uiParameters: SwipeBaseElementUIParams?
    ) {
        setClickable(false)
        gbRecyclerViewHolder.view.setBackgroundColor(backgroundColor)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<SwipeMenuEInsetView>,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: SwipeBaseElementUIParams,
        position: Int,
        columnPosition: Int
    ) {
        viewHolder.view.minimumHeight = insetHeight
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
    }

    override fun getUIParameters(
        gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType?
    ): SwipeBaseElementUIParams {
        // Builds a new parameter object on every call; a null mode is passed to generateParameters
        // unchanged.
        return SwipeBaseElementUIParams().generateParameters(gbBrowsingModeType,objectData.browsingElementLocation)
    }

}
