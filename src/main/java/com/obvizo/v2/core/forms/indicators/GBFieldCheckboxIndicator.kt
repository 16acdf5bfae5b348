/*
 * Connects a checkbox-group form field to a recycler cell. The constructor creates a
 * GBFieldCheckboxData, and every later cast in this class depends on that. initCell builds the
 * choice items once from choicesArray. refreshCell rebuilds them only when a clean is requested,
 * restores the stored selection, and then attaches a fresh change listener. Each user change goes
 * back into the data object through updateSelectedBoxes, so the data object holds the selection
 * from one refresh to the next.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFormCheckbox
import com.obvizo.v2.core.forms.models.GBFieldCheckboxData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

class GBFieldCheckboxIndicator(
    gbFieldSettings: GBFieldObjectSettings,
    formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFormCheckbox>(gbFieldSettings, formUIParameters) {

    init {
        // The base class starts fieldData as null. Setting it here makes the GBFieldCheckboxData
        // casts in initCell, refreshCell and updateSelectedBoxes valid.
        fieldData = GBFieldCheckboxData(gbFieldSettings)
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): GBFormCheckbox {
        return GBFormCheckbox(context)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    override fun initCell(
        viewHolder: GBRecyclerViewHolder<GBFormCheckbox>?,
        uiParameters: FormUIParameters
    ) {
        // The base call runs first so its shadow setup is applied before the field-specific setup.
        super.initCell(viewHolder, uiParameters)
        viewHolder?.view?.let { checkbox ->
            // Initialize the field
            checkbox.initField(objectData, uiParameters)

            // Add the items
            fieldData?.let { data -> checkbox.manageCheckboxItems((data as GBFieldCheckboxData).choicesArray) }
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFormCheckbox>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        viewHolder?.view?.let { checkbox ->
            // Cleanup listener to prevent being erased by new item selection
            checkbox.setOnCheckListener(null)

            fieldData?.let {
                val data = it as GBFieldCheckboxData
                // The items are rebuilt only when a clean is requested. The flag is then cleared,
                // so the rebuild happens once and not on every refresh.
                if (data.shouldCleanField) {
                    checkbox.manageCheckboxItems(data.choicesArray)
                    data.shouldCleanField = false
                }

                // Restore the state
                checkbox.setSelectedItems(data.selectedItemsList)
            }

            // Add the listener to perform a haptic feedback
            checkbox.setOnCheckListener(object : GBUICheckBoxField.OnCheckedListener {
                // The view is reset to its normal state and the data's error flag is cleared. This
                // keeps the next base refreshCell from applying the error look again. The stored
                // selection is then replaced with the list the view reports.
                override fun onCheckedChanged(newCheckboxItem: CheckBox) {
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTCHECKBOX, newCheckboxItem)
                    checkbox.setNormalState()
                    notifyErrorCleaned()

                    // Receive list of check box item selected
                    updateSelectedBoxes(checkbox.getSelectedItemsList())
                }
            })
        }
    }

    /**
     * The given list replaces the stored one as a whole and is not merged with it. Nothing happens
     * if fieldData is null.
     */
    fun updateSelectedBoxes(newSelectedBoxes: ArrayList<String>) {
        fieldData?.let {
            (it as GBFieldCheckboxData).selectedItemsList =
                newSelectedBoxes
        }
    }
}
