/*
 * Binds a price field to a GBFieldPriceData: on each refresh the stored text is written into the
 * view, and a new TextWatcher copies every edit back into the data and clears the error state.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldPrice
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.models.GBFieldPriceData

/**
 * Form indicator for displaying Price form field
 */

class GBFieldPriceIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) : GBFieldCommonIndicator<GBFieldPrice>(gbFieldSettings, formUIParameters)  {


    init {
        fieldData = GBFieldPriceData(gbFieldSettings)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldPrice {
        return GBFieldPrice(context)
    }

    override fun initCell(vh: GBRecyclerViewHolder<GBFieldPrice>?, uiParameters: FormUIParameters) {
        super.initCell(vh, uiParameters)
        vh?.getView()?.initField(objectData, uiParameters)
    }

    override fun refreshCell(view: GBRecyclerViewHolder<GBFieldPrice>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: FormUIParameters?, position: Int, columnWidthInGrid: Int) {
        super.refreshCell(view, adapter, uiParams, position, columnWidthInGrid)
        view?.getView()?.let {
            it.setIsLastField(mIsLastFormField)
            // The old watcher is removed before bindData, so writing the stored text does not fire
            // updateDataField, and watchers do not pile up across refreshes.
            it.clearTextWatcher()
            (fieldData as? GBFieldPriceData)?.let { data -> it.bindData(data.fieldContent) }
            it.setTextWatcher(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Any keystroke returns the view to its normal look, while afterTextChanged
                    // stores the full text.
                    it.setNormalState()
                }

                override fun afterTextChanged(s: Editable?) {
                    updateDataField(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            })
        }
    }

    internal fun updateDataField(newFieldValue: String?) {
        (fieldData as GBFieldPriceData?)?.fieldContent = newFieldValue?: ""
        notifyErrorCleaned()
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
