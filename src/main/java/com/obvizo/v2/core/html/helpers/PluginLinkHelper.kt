package com.obvizo.v2.core.html.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.html.utils.PluginUtils
import java.net.URLDecoder

/**
 * Opens the links a plugin page asks for: browsers, mail, phone, SMS, maps, other apps and sections.
 */
object PluginLinkHelper {

    /**
     * Opens the `url` parameter of the "obvizo://openExternal" [url] in the device's browser.
     */
    @JvmStatic
    fun startExternalBrowser(activity: Activity, url: String) {
        // The capture runs up to the next "&", so the page must percent-encode the link. A missing
        // parameter gives "", and nothing opens.
        val link = decode(PluginUtils.findParam(url, ".*[?&]url=([^&]+)", ""))
        startView(activity, link)
    }

    /**
     * Opens the web page [url] in the in-app browser of the section [sectionId].
     */
    @JvmStatic
    fun startCustomBrowser(activity: Activity, url: String, sectionId: String) {
        IntentUtils.startInternalBrowser(activity, url, sectionId)
    }

    /**
     * Writes a mail from the "mailto:" [url].
     */
    @JvmStatic
    fun startMail(activity: Activity, url: String) {
        start(activity, Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
    }

    /**
     * Opens the dialer on the "tel:" [url].
     */
    @JvmStatic
    fun startTel(activity: Activity, url: String) {
        IntentUtils.dialNumber(activity, url)
    }

    /**
     * Writes an SMS from the "smsto:" [url].
     */
    @JvmStatic
    fun startSMSTo(activity: Activity, url: String) {
        start(activity, Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
    }

    /**
     * Writes an SMS from the "sms:" [url].
     */
    @JvmStatic
    fun startSMS(activity: Activity, url: String) {
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Opens a map app on the "obvizo://maps" [url]: on its `lat` and `lng` parameters, or on the place of its
     * `q` parameter.
     */
    @JvmStatic
    fun startMap(activity: Activity, url: String) {
        // lat, lng and q are taken as written, without URL decoding.
        val lat = PluginUtils.findParam(url, ".*[?&]lat=([^&]+)", "")
        val lng = PluginUtils.findParam(url, ".*[?&]lng=([^&]+)", "")
        val query = PluginUtils.findParam(url, ".*[?&]q=([^&]+)", "")
        val geo = when {
            // lat=48.85&lng=2.35 gives "geo:48.85,2.35?q=48.85,2.35". Without both, the q text is
            // searched from geo:0,0.
            Utils.areStringValid(lat, lng) -> "geo:$lat,$lng?q=$lat,$lng"
            else -> "geo:0,0?q=" + Uri.encode(query)
        }
        startView(activity, geo)
    }

    /**
     * Opens another app from the "obvizo://openapp" [url]: its `scheme` parameter, or its `storeurl` parameter
     * when no app handles the scheme.
     */
    @JvmStatic
    fun startApp(activity: Activity, url: String, sectionId: String) {
        val scheme = decode(PluginUtils.findParam(url, ".*[?&]scheme=([^&]+)", ""))
        val storeUrl = decode(PluginUtils.findParam(url, ".*[?&]storeurl=([^&]+)", ""))
        try {
            // When no app handles the scheme, ActivityNotFoundException falls back to the store
            // link; without a valid store link nothing opens.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)))
        } catch (e: ActivityNotFoundException) {
            if (Utils.isStringValid(storeUrl)) {
                GBLinksManager.instance().processLink(activity, storeUrl, sectionId, false)
            }
        }
    }

    /**
     * Opens the section of the `id` parameter of the "obvizo://gotosection" [url].
     */
    @JvmStatic
    fun startSection(activity: Activity, url: String, sectionId: String) {
        val targetId = PluginUtils.findParam(url, ".*[?&]id=([^&]+)", "")
        if (Utils.isStringValid(targetId)) {
            // Opens the target as a navigation node {"sectionId": id}; the id is not URL decoded.
            val linkNavigation = GBLinkNavigation(ObjectMapper().createObjectNode().put("sectionId", targetId))
            GBLinkNavigationController.openLinkNavigation(activity, linkNavigation)
        }
    }

    /**
     * Opens the page of the `url` parameter of the "obvizo://createsection" [url] as a section of the app, in
     * the in-app browser when it is not a link to a section.
     */
    @JvmStatic
    fun createSection(activity: Activity, url: String, sectionId: String) {
        val link = decode(PluginUtils.findParam(url, ".*[?&]url=([^&]+)", ""))
        GBLinksManager.instance().processLink(activity, link, sectionId)
    }

    private fun startView(activity: Activity, url: String) {
        if (Utils.isStringValid(url)) {
            start(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * When no app handles the intent, nothing happens and the page is not told.
     */
    private fun start(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * "+" becomes a space and "a%20b" becomes "a b". A malformed "%" sequence throws, and the raw
     * value is kept.
     */
    private fun decode(value: String): String = try {
        URLDecoder.decode(value, "UTF-8")
    } catch (e: IllegalArgumentException) {
        value
    }
}
