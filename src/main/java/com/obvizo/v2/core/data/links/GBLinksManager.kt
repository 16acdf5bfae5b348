package com.obvizo.v2.core.data.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.data.Settings

/**
 * Opens the links of the content: internal links ([GBLinkScheme]) open a section of the app, the others open
 * in the in-app browser or in the device's browser.
 */
class GBLinksManager private constructor() {

    /**
     * Opens [url] when it is an internal link: its section is opened above the current screen, and the link
     * is put in the activity's intent ([EXTRA_LINK_SCHEME]) for the page of the section to read its parameters.
     * @return whether the link was an internal one
     */
    fun processInternalLink(url: String?, contextBundle: GBLinkContextBundle): Boolean {
        // isSectionLink rejects null and empty urls, so the url!! below cannot throw.
        if (!GBLinkScheme.isSectionLink(url)) return false
        val scheme = GBLinkScheme(url!!)
        val context = contextBundle.context
        (context as? Activity)?.intent?.putExtra(EXTRA_LINK_SCHEME, scheme)
        // Built the same way as a navigation read from settings, from a node holding {"sectionId":
        // id}.
        val linkNavigation = GBLinkNavigation(ObjectMapper().createObjectNode().put("sectionId", scheme.sectionId))
        // True is returned even when openLinkNavigation opens nothing, so an internal link never
        // falls through to a browser.
        GBLinkNavigationController.openLinkNavigation(context, linkNavigation)
        return true
    }

    /**
     * Opens any link: an internal one in its section, another in the in-app browser (or, when
     * [allowCustomBrowser] is false, in the device's browser).
     */
    @JvmOverloads
    fun processLink(context: Context, url: String?, sectionId: String?, allowCustomBrowser: Boolean = true) {
        if (url.isNullOrEmpty()) return
        if (processInternalLink(url, GBLinkContextBundle.createWebviewContext(context, url, sectionId))) return
        // The in-app browser needs an Activity; any other context opens the device's browser.
        if (allowCustomBrowser && context is Activity) {
            goToCustomOrExternalWeb(context, url, sectionId)
        } else {
            openExternalBrowser(context, url)
        }
    }

    /** Opens [url] in the in-app browser, or in the device's browser when the section disables the in-app one. */
    fun goToCustomOrExternalWeb(activity: Activity, url: String?, sectionId: String?) {
        if (url.isNullOrEmpty()) return
        if (Settings.getGbsettingsSectionsDisablecustombrowser(sectionId)) {
            openExternalBrowser(activity, url)
        } else {
            IntentUtils.startInternalBrowser(activity, url, sectionId.orEmpty())
        }
    }

    /** Brings back the root (launcher) activity, closing the screens above it. */
    fun navigateToRoot(activity: Activity) {
        // Nothing happens when the package has no launcher intent.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        // CLEAR_TOP with SINGLE_TOP closes the activities above an existing root instance and
        // gives it the intent, instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }

    private fun openExternalBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no app can open the url, nothing happens and no error is shown.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    companion object {

        /** The extra of the launcher intent holding the [GBLinkScheme] to open. */
        const val EXTRA_LINK_SCHEME = "EXTRA_LINK_SCHEME"

        /**
         * Created on first use; lazy is synchronized by default, so every thread gets the same
         * instance.
         */
        private val sInstance by lazy { GBLinksManager() }

        @JvmStatic
        fun instance(): GBLinksManager = sInstance

        /** Whether a link of the menus can be shown: it leads to a section. */
        @JvmStatic
        fun shouldDisplayLink(linkNavigation: GBLinkNavigation?): Boolean = !linkNavigation?.sectionid.isNullOrEmpty()

        /** The base url of the app's pages: the content server's. */
        @JvmStatic
        fun getAppBaseURL(): String = GBApplication.getAppBaseUrl()

        /** Plays a YouTube video in the YouTube app, or at [url] in the browser without it. */
        @JvmStatic
        fun openYoutubePlayer(activity: Activity, youtubeId: String, url: String) {
            try {
                // vnd.youtube: is handled by the YouTube app; when no app handles it, the catch
                // opens the web url instead.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$youtubeId")))
            } catch (e: ActivityNotFoundException) {
                sInstance.openExternalBrowser(activity, url)
            }
        }
    }
}
