/*
 * Provides a spacer cell for the little-swipe browsing list. getViewCell creates an empty inset
 * view, and initCell calls setClickable(false) and paints it with the colour given at
 * construction. refreshCell then sets the stored inset height as the view's minimum height before
 * handing over to the base refresh. getUIParameters builds the cell parameters from the browsing
 * mode and this element's location. A height passed to setInsetHeight shows on a view only when
 * refreshCell next runs for it.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementInset
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEInsetView

class LittleSwipeBrowsingEInsetIndicator(
    objectData: LittleSwipeBrowsingElementInset,
    private val backgroundColor: Int
) :
    GBBaseBrowsingElementIndicator<LittleSwipeMenuEInsetView, LittleSwipeBrowsingElementInset, LittleSwipeBaseElementUIParams>(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE) {
    /**
     * Minimum cell height in pixels; it stays 0, which adds no minimum, until setInsetHeight is
     * called.
     */
    private var insetHeight: Int = 0

    fun setInsetHeight(insetHeight: Int) {
        this.insetHeight = insetHeight
    }

    override fun getViewCell(context: Context, parent: ViewGroup): LittleSwipeMenuEInsetView {
        return LittleSwipeMenuEInsetView(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<LittleSwipeMenuEInsetView>,
        uiParameters: LittleSwipeBaseElementUIParams?
    ) {
        setClickable(false)
        gbRecyclerViewHolder.view.setBackgroundColor(backgroundColor)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<LittleSwipeMenuEInsetView>,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: LittleSwipeBaseElementUIParams,
        position: Int,
        columnPosition: Int
    ) {
        // This is set on every refresh rather than once in initCell, so a recycled view picks up a
        // height changed since it was created.
        viewHolder.view.minimumHeight = insetHeight
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
    }

    override fun getUIParameters(
        gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType?
    ): LittleSwipeBaseElementUIParams {
        return LittleSwipeBaseElementUIParams().generateParameters(gbBrowsingModeType,objectData.browsingElementLocation)
    }

}
