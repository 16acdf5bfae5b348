package com.obvizo.v2

import com.obvizo.v2.core.data.languages.Languages
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Constants shared by the whole application
 */
object CommonConstants {

    /** Shared preferences holding the statistics values (first launch, push token...) */
    const val STAT_SHARED_PREFERENCES = "GB_STAT_SHARED_PREFERENCES"

    /** Key of the parameters of the media currently played */
    const val CURRENT_PLAYING_SHARED_PREFERENCES = "GB_CURRENT_PLAYING_PARAMS"

    /** Hour of a date, as the current language writes it */
    @JvmField
    val DATE_OUTPUT_FORMATTER_GB_DATEHOUR = DateOutputFormatter { Languages.getGB_DATEHOUR() }

    /** Day and month of a date written in words, as the current language writes it */
    @JvmField
    val DATE_OUTPUT_FORMATTER_GB_DATETXT3 = DateOutputFormatter { Languages.getGB_DATETXT3() }

    /**
     * @return the locale in which the application displays its texts
     */
    @JvmStatic
    fun getAppLocale(): Locale = Locale.getDefault()

    /**
     * Formatter of dates for display, built from the pattern that the current language gives
     */
    class DateOutputFormatter(private val pattern: () -> String) {
        val dateFormat: SimpleDateFormat
            get() = SimpleDateFormat(pattern(), getAppLocale())
    }
}
