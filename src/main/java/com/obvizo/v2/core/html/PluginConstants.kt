package com.obvizo.v2.core.html

/**
 * Constants of the plugin pages: the names of the accesses a plugin page may be granted, and the media a page
 * may ask for.
 */
object PluginConstants {

    /**
     * Each value is its constant's own name. ALL_ACCESSES lists them by hand, so a new access must
     * be added there too.
     */
    const val BROWSER_ACCESS = "BROWSER_ACCESS"
    const val OPEN_PDF_ACCESS = "OPEN_PDF_ACCESS"
    const val GOOGLEPLAY_ACCESS = "GOOGLEPLAY_ACCESS"
    const val MAIL_ACCESS = "MAIL_ACCESS"
    const val TEL_ACCESS = "TEL_ACCESS"
    const val SMS_ACCESS = "SMS_ACCESS"
    const val MAPS_ACCESS = "MAPS_ACCESS"
    const val OPENAPP_ACCESS = "OPENAPP_ACCESS"
    const val GOTOSECTION_ACCESS = "GOTOSECTION_ACCESS"
    const val LOCATION_ACCESS = "LOCATION_ACCESS"
    const val NAVIGATION_PUSH_ACCESS = "NAVIGATION_PUSH_ACCESS"
    const val NAVIGATION_MODAL_ACCESS = "NAVIGATION_MODAL_ACCESS"
    const val NAVIGATION_BACK_ACCESS = "NAVIGATION_BACK_ACCESS"
    const val MEDIA_ACCESS = "MEDIA_ACCESS"
    const val GET_PREFERENCES_ACCESS = "GET_PREFERENCES_ACCESS"
    const val SET_PREFERENCES_ACCESS = "SET_PREFERENCES_ACCESS"
    const val HTTPREQUEST_ACCESS = "HTTPREQUEST_ACCESS"
    const val GET_REACHABILITY_ACCESS = "GET_REACHABILITY_ACCESS"
    const val ALERT_ACCESS = "ALERT_ACCESS"
    const val PRINT_ACCESS = "PRINT_ACCESS"
    const val SHARE_ACCESS = "SHARE_ACCESS"
    const val CREATE_SECTION_ACCESS = "CREATE_SECTION_ACCESS"
    /**
     * This value and the last two have no _ACCESS suffix. Like the others, each matches its
     * constant's name, so string comparisons must use them exactly.
     */
    const val GET_TIMEZONE_OFFSET = "GET_TIMEZONE_OFFSET"
    const val GET_PLAYING_LIVE_SECTION_ACCESS = "GET_PLAYING_LIVE_SECTION_ACCESS"
    const val GET_USER_INFO = "GET_USER_INFO"
    const val GET_ACCESS_LEVELS = "GET_ACCESS_LEVELS"

    /** Every access a plugin page may be granted. */
    @JvmField
    val ALL_ACCESSES = listOf(
        BROWSER_ACCESS, OPEN_PDF_ACCESS, GOOGLEPLAY_ACCESS, MAIL_ACCESS, TEL_ACCESS, SMS_ACCESS, MAPS_ACCESS,
        OPENAPP_ACCESS, GOTOSECTION_ACCESS, LOCATION_ACCESS, NAVIGATION_PUSH_ACCESS, NAVIGATION_MODAL_ACCESS,
        NAVIGATION_BACK_ACCESS, MEDIA_ACCESS, GET_PREFERENCES_ACCESS, SET_PREFERENCES_ACCESS, HTTPREQUEST_ACCESS,
        GET_REACHABILITY_ACCESS, ALERT_ACCESS, PRINT_ACCESS, SHARE_ACCESS, CREATE_SECTION_ACCESS, GET_TIMEZONE_OFFSET,
        GET_PLAYING_LIVE_SECTION_ACCESS, GET_USER_INFO, GET_ACCESS_LEVELS
    )

    /** The kind of media a page asks for. */
    enum class GBGetMediaType {
        // GBGetMediaTypeWithString ignores case and maps "photo", "picture", "image" and the empty
        // string to Photo. A null or unknown name gives null, not Photo.
        GBGetMediaTypePhoto, GBGetMediaTypeVideo
    }

    /** Where the media a page asks for comes from; with [GBGetMediaSourceAll] the user chooses. */
    enum class GBGetMediaSource {
        /**
         * GBGetMediaSourceWithString maps the empty string to All. A null or unknown name gives
         * null.
         */
        GBGetMediaSourceCamera, GBGetMediaSourceLibrary, GBGetMediaSourceAll
    }

    /**
     * @return the media type named [type] in a page's request ("photo", the default, or "video"), null for another
     * name
     */
    @JvmStatic
    fun GBGetMediaTypeWithString(type: String?): GBGetMediaType? = when (type?.lowercase()) {
        "photo", "picture", "image", "" -> GBGetMediaType.GBGetMediaTypePhoto
        "video" -> GBGetMediaType.GBGetMediaTypeVideo
        else -> null
    }

    /**
     * @return the media source named [source] in a page's request ("camera", "library" or "all"), null for another
     * name
     */
    @JvmStatic
    fun GBGetMediaSourceWithString(source: String?): GBGetMediaSource? = when (source?.lowercase()) {
        "camera" -> GBGetMediaSource.GBGetMediaSourceCamera
        "library" -> GBGetMediaSource.GBGetMediaSourceLibrary
        "all", "" -> GBGetMediaSource.GBGetMediaSourceAll
        else -> null
    }
}
