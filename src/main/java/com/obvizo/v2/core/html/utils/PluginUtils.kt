package com.obvizo.v2.core.html.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import java.util.regex.Pattern

/**
 * Helpers of the plugin web view: reading the parameters of the `obvizo://` urls of the pages, and the
 * javascript that calls the pages back.
 */
object PluginUtils {

    /**
     * @return the first group of [regex] in [url], [defaultValue] when [regex] does not match
     */
    @JvmStatic
    fun findParam(url: String, regex: String, defaultValue: String): String {
        // The pattern is compiled on every call.
        val matcher = Pattern.compile(regex).matcher(url)
        return if (matcher.find() && matcher.groupCount() > 0) matcher.group(1) ?: defaultValue else defaultValue
    }

    /**
     * @return the javascript url calling the page's function [functionName] when the page defines it
     */
    @JvmStatic
    fun getSafeCallToJsCallback(functionName: String): String =
        "javascript: if (typeof $functionName === 'function') { $functionName(); }"

    /**
     * @return the javascript url running [code], a call on the toolkit's `gb` object, when the page has it
     */
    @JvmStatic
    fun getSafeCallToGbObject(code: String): String =
        "javascript: if (typeof gb !== 'undefined') { try { $code } catch (e) { } }"

    /**
     * @return [json] escaped to be put in a javascript string literal
     */
    @JvmStatic
    fun refractJsonWithEscape(json: String?): String =
        json.orEmpty()
            .replace("\\", "\\\\")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")

    /**
     * Shows an alert of a page: [confirmText] confirms it through [confirmListener]; a cancel button, shown when
     * [cancelText] is given, and the back key cancel it through [dismissListener] (or [cancelListener] when given).
     */
    @JvmStatic
    fun showAlert(
        context: Context,
        title: String?,
        message: String?,
        dismissListener: DialogInterface.OnClickListener?,
        confirmListener: DialogInterface.OnClickListener?,
        confirmText: String?,
        cancelText: String?,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmText, confirmListener)
        // The cancel button is added only when [cancelText] is given, and it reports through
        // [dismissListener].
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, dismissListener)
        }
        // Without [cancelListener], the back key reaches [dismissListener] as a BUTTON_NEGATIVE
        // click. The page then sees the same as the cancel button, even when no cancel button is
        // shown.
        builder.setOnCancelListener(cancelListener ?: DialogInterface.OnCancelListener { dialog ->
            dismissListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        })
        builder.create().show()
    }
}
