package com.obvizo.v2.core.forms.utils

import java.text.Collator
import java.util.Locale

/**
 * The countries of the world (ISO 3166 codes), named in the language of the device.
 */
class LocalizedCountries private constructor(private val locale: Locale) {

    /**
     * Country name by upper case ISO code
     */
    private val mNamesByCode: Map<String, String> =
        Locale.getISOCountries().associateWith { Locale("", it).getDisplayCountry(locale) }

    /**
     * The names of all the countries, in alphabetical order
     */
    val countryNamesSorted: List<String>
        get() = ArrayList(mNamesByCode.values.sortedWith(Collator.getInstance(locale)))

    /**
     * @return the name of the country of ISO code [code] (any case), null for an unknown code
     */
    fun getCountryNameByCode(code: String?): String? = code?.let { mNamesByCode[it.uppercase(Locale.ROOT)] }

    /**
     * @return the upper case ISO code of the country named [name], null for an unknown name
     */
    fun getCodeByCountryName(name: String?): String? = mNamesByCode.entries.firstOrNull { it.value == name }?.key

    companion object {

        /**
         * Holds the last built instance; it is rebuilt only when the device language differs from
         * the one it was built for.
         */
        private var sInstance: LocalizedCountries? = null

        /**
         * @return the countries named in the current language of the device
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): LocalizedCountries {
            // The default locale is read on every call, so a language change made while the app
            // runs gives newly named countries. The method is synchronized, so two threads never
            // build the list at once.
            val locale = Locale.getDefault()
            return sInstance?.takeIf { it.locale == locale } ?: LocalizedCountries(locale).also { sInstance = it }
        }
    }
}
