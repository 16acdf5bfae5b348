/*
 * Holds the five text parts of a postal address and a country picked by its localized display
 * name, and turns them into a JSON fragment for form submission. At construction the country is
 * preset from the field's configured default code and shown in the device language. On output that
 * name is mapped back to a lowercase code through LocalizedCountries. The filled and reset checks
 * work on the text parts, while the country survives resets.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.data.Settings

import java.util.Locale

class GBFieldAddressData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    var addressField: String = ""
    var address2Field: String = ""
    var cityField: String = ""
    var stateField: String = ""
    var zipCodeField: String = ""
    var countryFieldName: String = ""

    init {
        initializeData()
    }

    fun initializeData() {
        // Settings supplies a country code, and a Locale built from only that code renders its
        // country name in the current default locale, so the stored value is a display name rather
        // than a code.
        val displayCountryName = Locale("", Settings.getGbsettingsSectionsFieldsDefaultcountry(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)).getDisplayCountry(Locale.getDefault())
        countryFieldName = displayCountryName
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    /**
     * Address line two and state are optional. The other three text parts and the country must all
     * be non-empty.
     */
    override fun isFieldFilled(): Boolean {
        return addressField.isNotEmpty() && cityField.isNotEmpty() && zipCodeField.isNotEmpty() && countryFieldName.isNotEmpty()
    }

    override fun getFieldData(): String {
        return formatToJson(
            this.addressField,
            this.address2Field,
            this.cityField,
            this.stateField,
            this.zipCodeField,
            getCountryCodeFromSelectedDropdown() ?: "",
        )
    }

    /**
     * countryFieldName is left as it is, so the chosen or preset country stays selected after a
     * reset.
     */
    override fun resetData() {
        addressField = ""
        address2Field = ""
        cityField = ""
        stateField = ""
        zipCodeField = ""
    }

    // region PRIVATE
    private fun getCountryCodeFromSelectedDropdown(): String? {
        // Looks the display name up to recover its code. A name with no match yields null, which
        // getFieldData turns into an empty country value.
        return LocalizedCountries.getInstance().getCodeByCountryName(countryFieldName)?.lowercase(Locale.ROOT)
    }

    private fun formatToJson(
        address: String,
        address2: String,
        city: String,
        state: String,
        zipCode: String,
        country: String,
    ): String {
        // Produces a key/value fragment of the form "fieldId":{...} with no outer braces, and
        // every value is passed through cleanQuotes first.
        return """"${fieldObjectSettings.fieldId}":{${
            getKeyValueJsonFormatted(
                "address",
                address
            )
        },${getKeyValueJsonFormatted("address2", address2)},${getKeyValueJsonFormatted("city", city)},${
            getKeyValueJsonFormatted(
                "state",
                state
            )
        },${getKeyValueJsonFormatted("zipCode", zipCode)},${getKeyValueJsonFormatted("country", country)}}"""
    }

    private fun getKeyValueJsonFormatted(key: String, value: String): String = """"$key":"${cleanQuotes(value)}""""
    // endregion
}
