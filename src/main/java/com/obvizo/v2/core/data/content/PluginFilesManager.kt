package com.obvizo.v2.core.data.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import java.io.File

/**
 * Local files of the plugin sections: each section keeps its plugin files in its own folder, and the plugins'
 * JavaScript toolkit (`GBJSTK.js`) is read from the assets.
 */
class PluginFilesManager private constructor() {

    /** The url of the toolkit that plugin pages load. */
    val gbjstkFilePath: String = "file:///android_asset/$GBJSTK_ASSET"

    /** The `file://` url of the folder of the plugin files of a section. */
    fun getPluginsBaseUrl(sectionId: String?): String {
        // A null section id becomes an empty name, which gives the folder of all the sections
        // rather than one section's folder. The sandbox prefix goes before the plugins folder
        // name.
        val dir = File(GBApplication.getAppContext().filesDir, GBApplication.getSandboxDirPrefix() + PLUGINS_DIR + "/" + sectionId.orEmpty())
        return "file://" + dir.absolutePath
    }

    /** Opens the PDF [filePath] (an url, relative ones read against the content server's) in a PDF viewer. */
    fun openPDFFile(context: Context, filePath: String) {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(GBNetworkManager.resolveUrl(filePath)), "application/pdf")
        // startActivity throws ActivityNotFoundException when no installed app handles PDFs; it is
        // caught so the call then does nothing rather than crash.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    companion object {

        private const val PLUGINS_DIR = "plugins/sections"
        private const val GBJSTK_ASSET = "plugins/GBJSTK.js"

        /**
         * Built on first use; lazy is synchronized by default, so concurrent first calls share one
         * instance.
         */
        private val sInstance by lazy { PluginFilesManager() }

        @JvmStatic
        fun getInstance(): PluginFilesManager = sInstance
    }
}
