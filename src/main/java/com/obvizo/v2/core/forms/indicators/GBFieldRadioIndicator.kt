/*
 * Binds a radio-button field to a GBFieldRadioData: each refresh redraws the buttons from the
 * stored choices and selection, and a selection listener writes the picked value back. The
 * listener is detached before redrawing and attached again afterwards, so restoring the saved
 * selection cannot reach the new listener.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldRadio
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.models.GBFieldRadioData

/**
 * Form indicator for displaying Radio Button form field
 */

class GBFieldRadioIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) : GBFieldCommonIndicator<GBFormFieldRadio>(gbFieldSettings, formUIParameters)  {

    init {
        fieldData = GBFieldRadioData(gbFieldSettings)
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): GBFormFieldRadio {
        return GBFormFieldRadio(context)
    }

    override fun initCell(vh: GBRecyclerViewHolder<GBFormFieldRadio>?, uiParameters: FormUIParameters) {
        super.initCell(vh, uiParameters)
        vh?.getView()?.initField(objectData as GBFieldObjectSettings, uiParameters)
    }

    override fun refreshCell(vh: GBRecyclerViewHolder<GBFormFieldRadio>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: FormUIParameters?, position: Int, columnWidthInGrid: Int) {
        super.refreshCell(vh, adapter, uiParams, position, columnWidthInGrid)
        vh?.getView()?.let {
            it.setOnCheckListener(null)
            (fieldData as GBFieldRadioData?)?.let {
                // getChoicesArray and getSelectedChoice come from the data, so the saved answer
                // survives each rebind.
                vh.view.manageRadioButtons(it.getChoicesArray(), it.getSelectedChoice())
            }
            vh.view.setOnCheckListener(object : GBFormFieldRadio.OnSelectedRadioListener {
                override fun onSelectedRadio(selectedOptionValue: String) {
                    // Feedback is tied to the row's view, the outer it; the error flag and visual
                    // state are then cleared before the new value is stored.
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTCHECKBOX, it)
                    notifyErrorCleaned()
                    vh.view.setNormalState()
                    fieldData?.let { data -> (data as GBFieldRadioData).updateSelectedChoice(selectedOptionValue) }
                }
            })
        }
    }

    /**
     * Builds fresh parameters from the section id alone instead of taking them from the base
     * class.
     */
    override fun getUIParameters(sectionID: String?): FormUIParameters {
        return FormUIParameters(sectionID)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
