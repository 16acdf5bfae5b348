package com.obvizo.v2.core.common.utils

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView

/**
 * Printing of the pages of the application
 */
object PrintUtils {

    /**
     * Prints the page shown by [webView]
     */
    @JvmStatic
    fun createPrintJob(context: Context, webView: WebView) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // The title is null until a page has loaded; the package name then names the print job
        // instead.
        val jobName = webView.title ?: context.packageName
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), PrintAttributes.Builder().build())
    }
}
