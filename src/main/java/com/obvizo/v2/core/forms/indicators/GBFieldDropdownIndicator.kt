/*
 * Connects a dropdown form field to a recycler cell. initCell loads the choices from
 * GBFieldDropdownData. refreshCell sets the selection in the view from the stored index, or clears
 * it when a clean is requested. It removes the listener before this and adds it back afterwards.
 * Each user choice goes through updateDropdownValue, which clears the error and stores the chosen
 * position as the index.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldDropdown
import com.obvizo.v2.core.forms.models.GBFieldDropdownData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

class GBFieldDropdownIndicator(
    gbFieldSettings: GBFieldObjectSettings,
    formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFieldDropdown>(gbFieldSettings, formUIParameters) {

    init {
        // Setting the data here makes the GBFieldDropdownData casts in initCell, refreshCell and
        // updateDropdownValue valid.
        fieldData = GBFieldDropdownData(gbFieldSettings)
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): GBFieldDropdown {
        return GBFieldDropdown(context)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldDropdown>?,
        uiParameters: FormUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.view?.let { dropdownField ->

            // Initialize the field
            dropdownField.initField(objectData, uiParameters)

            // The item list is assigned only at initialization and is not reassigned in
            // refreshCell.
            fieldData?.let { fieldData ->
                dropdownField.dropdown.dropdownItemList = (fieldData as GBFieldDropdownData).elementsList
            }
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFieldDropdown>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(
            viewHolder,
            adapter,
            uiParameters,
            position,
            columnPosition
        )

        viewHolder?.view?.let { dropdownField ->
            dropdownField.setIsLastField(mIsLastFormField)

            // Purge listener to prevent any unexpected behaviour
            dropdownField.setOnDropdownChoiceListener(null)

            // Feed the dropdown
            fieldData?.let {
                val data = it as GBFieldDropdownData

                // Update the dropdown in case of clean or automatically selected value
                dropdownField.dropdown.let { dropdown ->
                    if (dropdown.selectedItemPosition != data.selectedValueIndex &&
                        data.selectedValueIndex != -1 &&
                        data.selectedValueIndex < data.elementsList.size
                    ) {
                        dropdown.selectedItem = data.elementsList[data.selectedValueIndex]
                    } else if (data.shouldCleanField) {
                        // Clean the dropdown
                        dropdown.selectedItem = ""
                    }
                }
                // The flag is cleared in every case, so a clean request lasts for one refresh
                // only.
                data.shouldCleanField = false
            }

            // Relaunch listener
            dropdownField.setOnDropdownChoiceListener(object :
                GBUIDropdown.OnItemSelectionListener {
                override fun onItemSelected(position: Int, item: String, view: View?) {
                    // The dropdown's position is stored as it comes. refreshCell checks that the
                    // index is in range before using it.
                    updateDropdownValue(position)
                }

                override fun onNothingSelected() {}
            })
        }
    }

    fun updateDropdownValue(selectedItem: Int) {
        // The data's error flag is cleared before the new index is stored. The view's look updates
        // on the next refreshCell.
        notifyErrorCleaned()
        fieldData?.let {
            (it as GBFieldDropdownData).selectedValueIndex = selectedItem
        }
    }
}
