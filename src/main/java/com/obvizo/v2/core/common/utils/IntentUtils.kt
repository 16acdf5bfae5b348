package com.obvizo.v2.core.common.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.URISyntaxException

/**
 * Intents opening other applications: share, browser, mail, phone
 */
object IntentUtils {

    private const val BROWSER_FALLBACK_URL = "browser_fallback_url"

    /**
     * Shares the [title] and the [url] of an item through the application that the user chooses
     */
    @JvmStatic
    fun share(context: Context?, title: String?, url: String?, itemId: String?, sectionId: String?) {
        context ?: return
        // Only valid parts are kept, one a line. Example: title "News" and a null url give "News";
        // with neither, the text is empty.
        val text = listOf(title, url).filter { Utils.isStringValid(it) }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title.orEmpty())
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(context, Intent.createChooser(intent, title))
    }

    /**
     * Opens [url] in the application that handles it
     */
    @JvmStatic
    fun doActionView(context: Context?, url: String?) {
        if (context == null || !Utils.isStringValid(url)) {
            return
        }
        // When no application handles the url, the failure is only logged.
        startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Opens the web page [url] of the section [sectionId] in a browser
     */
    @JvmStatic
    fun startInternalBrowser(context: Context?, url: String?, sectionId: String) {
        doActionView(context, url)
    }

    /**
     * Starts the "intent://" [url], or opens its fallback web page when no application handles it
     */
    @JvmStatic
    fun processIntentUri(context: Context?, url: String?) {
        if (context == null || url == null) {
            return
        }
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            GBLog.e(TAG, "Impossible to parse the intent uri", e)
            return
        }
        // Only activities open to browsable links may be started: the component and selector named
        // in the uri are dropped.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        try {
            // NEW_TASK because the context may not be an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // Without a fallback url in the intent, nothing is opened.
            intent.getStringExtra(BROWSER_FALLBACK_URL)?.let { doActionView(context, it) }
        }
    }

    /**
     * Writes a mail to [recipient]
     */
    @JvmStatic
    fun sendMail(context: Context?, subject: String?, body: String?, recipient: String?) {
        context ?: return
        // ACTION_SENDTO on "mailto:" limits the choice to mail applications; a null recipient
        // becomes one empty address.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient.orEmpty()))
            putExtra(Intent.EXTRA_SUBJECT, subject.orEmpty())
            putExtra(Intent.EXTRA_TEXT, body.orEmpty())
        }
        startActivity(context, intent)
    }

    /**
     * Opens the dialer on [phoneNumber] (a number or a "tel:" url)
     */
    @JvmStatic
    fun dialNumber(context: Context?, phoneNumber: String?) {
        if (context == null || !Utils.isStringValid(phoneNumber)) {
            return
        }
        // Example: "0123" becomes "tel:0123"; "tel:0123" is kept as it is.
        val uri = if (phoneNumber!!.startsWith("tel:")) phoneNumber else "tel:$phoneNumber"
        startActivity(context, Intent(Intent.ACTION_DIAL, Uri.parse(uri)))
    }

    /**
     * @return a new uri where the camera writes the picture it takes
     */
    @JvmStatic
    fun createImageUri(context: Context?): Uri? = MediaUtils.createMediaUri(MediaUtils.MediaType.PICTURE)

    private fun startActivity(context: Context, intent: Intent) {
        try {
            // Outside an activity the intent needs NEW_TASK to start; when no application handles
            // it, the failure is only logged.
            context.startActivity(if (context is android.app.Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            GBLog.e(TAG, "No application to open the intent", e)
        }
    }
}
