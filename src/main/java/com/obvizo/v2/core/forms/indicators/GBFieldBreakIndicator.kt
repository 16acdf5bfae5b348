/*
 * Supplies a static break view for the form list. The view is created and then styled once from
 * its field settings in initCell. refreshCell does nothing, so later binds leave the view as it
 * was set up. Unlike the input indicators, it sets no fieldData and registers no listeners.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldBreak
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * Break field indicator
 */
class GBFieldBreakIndicator(gbFieldSettings: GBFieldObjectSettings,
                            formUIParameters: FormUIParameters)
    : GBFieldCommonIndicator<GBFormFieldBreak>(gbFieldSettings, formUIParameters) {

    /**
     * The context here is non-null, unlike the nullable context in the other indicators'
     * overrides.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): GBFormFieldBreak {
        val cellView = GBFormFieldBreak(context)
        return cellView
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFormFieldBreak>?, uiParameters: FormUIParameters) {
        super.initCell(viewHolder, uiParameters)
        viewHolder?.view?.run {
            initField(objectData as GBFieldObjectSettings, uiParameters)
        }
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    /**
     * super.refreshCell is not called, so any base-class refresh work is skipped for breaks.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFormFieldBreak>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        // Nothing to refresh
    }
}
