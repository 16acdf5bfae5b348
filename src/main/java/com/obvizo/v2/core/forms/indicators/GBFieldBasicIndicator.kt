/*
 * Links a single-value text field view to a GBFieldClassicData model in the form list. initCell
 * styles the view once and sets its last-field flag. Each refreshCell first calls
 * clearTextWatcher, then writes the stored content into the view, then attaches a new watcher.
 * That watcher calls notifyErrorCleaned on every change and copies the final text back through
 * updateDataField.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldBasic
import com.obvizo.v2.core.forms.models.GBFieldClassicData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * Classic field indicator
 */
class GBFieldBasicIndicator(gbFieldSettings: GBFieldObjectSettings,
                            formUIParameters: FormUIParameters)
    : GBFieldCommonIndicator<GBFieldBasic>(gbFieldSettings, formUIParameters) {

    init {
        fieldData = GBFieldClassicData(gbFieldSettings)
    }

    /**
     * Update field data with the current content in field
     * @param newFieldValue
     */
    private fun updateDataField(newFieldValue: String?) {
        // A null model drops the edit. A null value is stored as an empty string, so fieldContent
        // stays non-null.
        fieldData?.run {
            (this as GBFieldClassicData).fieldContent = newFieldValue ?: ""
        }
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldBasic {
        val cellView = GBFieldBasic(context)
        return cellView
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldBasic>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        gbRecyclerViewHolder?.view?.run {
            initField(objectData, uiParameters)
            setIsLastField(mIsLastFormField)
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFieldBasic>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        viewHolder?.view?.run {
            clearTextWatcher() // Remove text listener so binding data doesn't trigger it. Listener is added after.

            fieldData?.run {
                if(this is GBFieldClassicData) {
                    // The content saved by the last edit is restored, so text typed earlier
                    // reappears when the cell is refreshed.
                    bindData(this.fieldContent)
                }
            }

            // A new watcher object is created on every refresh; clearTextWatcher runs above before
            // each one is attached.
            setTextWatcher(object: TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    updateDataField(editable.toString())
                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) { }
                // This fires on each change, before afterTextChanged stores the text, so the error
                // is cleared even if the stored value is unchanged.
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // Notify controller to clean error
                    notifyErrorCleaned()
                }
            })
        }
    }

    /**
     * Returns false, so this view is not handed to another item. The model is still rebound on
     * each refresh.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
