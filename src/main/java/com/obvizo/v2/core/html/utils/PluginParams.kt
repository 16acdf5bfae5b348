/*
 * Holds which plugin-page accesses are granted and whether the page is pushed or shown as a modal.
 * The accesses are a set of name strings. Within this class the set changes only through
 * setAllMethodsAccess, which fills it with PluginConstants.ALL_ACCESSES or empties it. Each
 * boolean property checks whether one name is in the set. equals and hashCode compare the set's
 * contents and the animation flag.
 */
package com.obvizo.v2.core.html.utils

import com.obvizo.v2.core.html.PluginConstants
import java.io.Serializable

/**
 * The accesses granted to a plugin page (names of [PluginConstants]) and how the page is shown.
 */
class PluginParams : Serializable {

    /**
     * Starts empty, so a new instance grants nothing until setAllMethodsAccess(true) is called. As
     * a set, it keeps each name once however often it is granted.
     */
    private val mAccesses = HashSet<String>()

    /** True when the page is pushed laterally, false when it is shown as a modal. */
    var isPushAnimation = true

    /**
     * Grants ([access] true) or withdraws every access.
     */
    fun setAllMethodsAccess(access: Boolean) {
        // All or nothing: there is no per-access grant here, and granting twice leaves the set
        // unchanged.
        if (access) mAccesses.addAll(PluginConstants.ALL_ACCESSES) else mAccesses.clear()
    }

    /**
     * Exact, case-sensitive match of the name string.
     */
    private fun hasAccess(name: String) = name in mAccesses

    /**
     * Each property below is a getter run on every read, so it reflects the set at that moment
     * rather than when the object was built.
     */
    val BROWSER_ACCESS get() = hasAccess(PluginConstants.BROWSER_ACCESS)
    val OPEN_PDF_ACCESS get() = hasAccess(PluginConstants.OPEN_PDF_ACCESS)
    val GOOGLEPLAY_ACCESS get() = hasAccess(PluginConstants.GOOGLEPLAY_ACCESS)
    val MAIL_ACCESS get() = hasAccess(PluginConstants.MAIL_ACCESS)
    val TEL_ACCESS get() = hasAccess(PluginConstants.TEL_ACCESS)
    val SMS_ACCESS get() = hasAccess(PluginConstants.SMS_ACCESS)
    val MAPS_ACCESS get() = hasAccess(PluginConstants.MAPS_ACCESS)
    val OPENAPP_ACCESS get() = hasAccess(PluginConstants.OPENAPP_ACCESS)
    val GOTOSECTION_ACCESS get() = hasAccess(PluginConstants.GOTOSECTION_ACCESS)
    val LOCATION_ACCESS get() = hasAccess(PluginConstants.LOCATION_ACCESS)
    val NAVIGATION_PUSH_ACCESS get() = hasAccess(PluginConstants.NAVIGATION_PUSH_ACCESS)
    val NAVIGATION_MODAL_ACCESS get() = hasAccess(PluginConstants.NAVIGATION_MODAL_ACCESS)
    val NAVIGATION_BACK_ACCESS get() = hasAccess(PluginConstants.NAVIGATION_BACK_ACCESS)
    val MEDIA_ACCESS get() = hasAccess(PluginConstants.MEDIA_ACCESS)
    val GET_PREFERENCES_ACCESS get() = hasAccess(PluginConstants.GET_PREFERENCES_ACCESS)
    val SET_PREFERENCES_ACCESS get() = hasAccess(PluginConstants.SET_PREFERENCES_ACCESS)
    val HTTPREQUEST_ACCESS get() = hasAccess(PluginConstants.HTTPREQUEST_ACCESS)
    val GET_REACHABILITY_ACCESS get() = hasAccess(PluginConstants.GET_REACHABILITY_ACCESS)
    val ALERT_ACCESS get() = hasAccess(PluginConstants.ALERT_ACCESS)
    val PRINT_ACCESS get() = hasAccess(PluginConstants.PRINT_ACCESS)
    val SHARE_ACCESS get() = hasAccess(PluginConstants.SHARE_ACCESS)
    val CREATE_SECTION_ACCESS get() = hasAccess(PluginConstants.CREATE_SECTION_ACCESS)
    val GET_TIMEZONE_OFFSET get() = hasAccess(PluginConstants.GET_TIMEZONE_OFFSET)
    val GET_PLAYING_LIVE_SECTION_ACCESS get() = hasAccess(PluginConstants.GET_PLAYING_LIVE_SECTION_ACCESS)
    val GET_USER_INFO get() = hasAccess(PluginConstants.GET_USER_INFO)
    val GET_ACCESS_LEVELS get() = hasAccess(PluginConstants.GET_ACCESS_LEVELS)

    /**
     * Order of the names does not matter. Two instances that both got setAllMethodsAccess(true)
     * and keep the default flag are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is PluginParams && other.mAccesses == mAccesses && other.isPushAnimation == isPushAnimation

    /**
     * Built from the same two values as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int = 31 * mAccesses.hashCode() + isPushAnimation.hashCode()

    override fun toString(): String = "PluginParams(accesses=$mAccesses, isPushAnimation=$isPushAnimation)"
}
