/*
 * Supplies a GBFieldEmpty row for the form list: each call builds a new view, and initCell runs
 * the shared indicator setup before the view initialises itself from the field settings.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldEmpty
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * Form indicator for displaying Empty form field
 */
class GBFieldEmptyIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) : 
    GBFieldCommonIndicator<GBFieldEmpty>(gbFieldSettings, formUIParameters) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldEmpty {
        return GBFieldEmpty(context)
    }

    override fun initCell(vh: GBRecyclerViewHolder<GBFieldEmpty>?, uiParameters: FormUIParameters) {
        super.initCell(vh, uiParameters)
        // A null holder or view skips this initialisation without error.
        vh?.getView()?.initField(this.objectData, uiParameters)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
