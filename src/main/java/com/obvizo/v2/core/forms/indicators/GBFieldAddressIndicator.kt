/*
 * Links one address form field view to a GBFieldAddressData model inside a recycler-based form.
 * The model is created from the field settings when the indicator is built. initCell styles the
 * view and registers one text watcher per address sub-field, plus a country dropdown listener, and
 * each of these writes its value into that shared model. refreshCell pushes the stored values back
 * into the view. isViewAllowedReuse returns false, so the view stays tied to this indicator, its
 * settings and its model.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldAddress
import com.obvizo.v2.core.forms.models.GBFieldAddressData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * Address field indicator
 */
class GBFieldAddressIndicator(gbFieldSettings: GBFieldObjectSettings,
                              formUIParameters: FormUIParameters)
    : GBFieldCommonIndicator<GBFormFieldAddress>(gbFieldSettings, formUIParameters) {

    init {
        // The typed values live in this model: the watchers and the country listener below write
        // into it, and refreshCell reads from it.
        fieldData = GBFieldAddressData(gbFieldSettings)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFormFieldAddress {
        return GBFormFieldAddress(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFormFieldAddress>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        // A null holder or view skips all setup, including listener registration.
        gbRecyclerViewHolder?.view?.run {
            // Init view with corresponding settings & style
            initField(objectData as GBFieldObjectSettings, uiParameters)

            // Register update for text change in field related to AddressFieldType
            for (addressField in GBFormFieldAddress.AddressFieldType.values()) {
                // One watcher is created for each AddressFieldType value and passed together with
                // that value; each watcher captures its own addressField, so the when blocks below
                // know which sub-field they belong to.
                setFieldTextWatcher(object: TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // A null fieldData drops the edit. Otherwise the final text is stored in
                        // the model property that matches this watcher's sub-field.
                        fieldData?.run {
                            when(addressField) {
                                // Only the main address line clears the error state after the
                                // edit; zip code and city do it earlier, in onTextChanged.
                                GBFormFieldAddress.AddressFieldType.ADDRESS -> {
                                    (this as GBFieldAddressData).addressField = editable.toString()
                                    notifyErrorCleaned()
                                    setNormalState()
                                }
                                GBFormFieldAddress.AddressFieldType.ZIPCODE -> {
                                    (this as GBFieldAddressData).zipCodeField = editable.toString()
                                }
                                GBFormFieldAddress.AddressFieldType.CITY -> {
                                    (this as GBFieldAddressData).cityField = editable.toString()
                                }
                                GBFormFieldAddress.AddressFieldType.ADDRESS2 -> {
                                    (this as GBFieldAddressData).address2Field = editable.toString()
                                }
                                GBFormFieldAddress.AddressFieldType.STATE -> {
                                    (this as GBFieldAddressData).stateField = editable.toString()
                                }
                                else -> {}
                            }
                        }
                    }

                    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) { }
                    // Error clearing runs on every keystroke, before afterTextChanged stores the
                    // text.
                    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                        // Notify controller to clean error
                        if (fieldData != null) {
                            when(addressField) {
                                // ADDRESS, ZIPCODE and CITY clear the error as soon as their text
                                // changes. ADDRESS2 and STATE never clear it from this watcher.
                                GBFormFieldAddress.AddressFieldType.ADDRESS,
                                GBFormFieldAddress.AddressFieldType.ZIPCODE,
                                GBFormFieldAddress.AddressFieldType.CITY -> {
                                    notifyErrorCleaned()
                                    setNormalState()
                                }
                                else -> {}
                            }
                        }
                    }
                }, addressField)
            }

            // Country selection listener
            setCountryListener(object: GBUIDropdown.OnItemSelectionListener {
                override fun onItemSelected(position: Int, item: String, view: View?) {
                    // Picking a country stores the displayed item string, not its position, then
                    // clears the error.
                    fieldData?.run {
                        (this as GBFieldAddressData).countryFieldName = item
                        notifyErrorCleaned()
                        setNormalState()
                    }
                }

                override fun onNothingSelected() {
                    // Do Nothing
                }
            })
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFormFieldAddress>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // The last-field flag comes from the base class. The inputs are then filled from the model
        // in this order: address, address2, zip code, city, state, country.
        viewHolder?.view?.run {
            setIsLastField(mIsLastFormField)

            // Populate views data from data model
            fieldData?.run {
                // The type check skips binding when fieldData holds some other model type.
                if(this is GBFieldAddressData) {
                    bindData(addressField, address2Field, zipCodeField, cityField, stateField, countryFieldName)
                }
            }
        }
    }

    /**
     * Returning false keeps this view from serving another item. Its watchers write into this
     * indicator's fieldData.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
