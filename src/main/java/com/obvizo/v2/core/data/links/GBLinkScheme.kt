package com.obvizo.v2.core.data.links

import android.net.Uri
import java.io.Serializable

/**
 * An internal link of the app, `obvizo://section?id={sectionId}&{name}={value}...`: the section it opens and
 * the parameters it hands to that section's page.
 */
class GBLinkScheme(val url: String) : Serializable {

    val action: String
    val sectionId: String
    private val mQueryParams = LinkedHashMap<String, String>()

    /**
     * Parsing never throws on a malformed url: a missing host or id gives an empty action or
     * sectionId. Check with isSectionLink first.
     */
    init {
        val uri = Uri.parse(url)
        action = uri.host.orEmpty()
        sectionId = uri.getQueryParameter(SECTION_ID_PARAM).orEmpty()
        // The id is left out of the parameters. Names keep the order of the url, and a repeated
        // name keeps only its first value.
        for (name in uri.queryParameterNames) {
            if (name != SECTION_ID_PARAM) mQueryParams[name] = uri.getQueryParameter(name).orEmpty()
        }
    }

    /** The parameters of the link, the section id aside. */
    fun getqFullparams(): Map<String, Any?> = mQueryParams

    companion object {

        const val SCHEME = "obvizo"
        const val ACTION_SECTION = "section"
        private const val SECTION_ID_PARAM = "id"

        /** Whether [url] is an internal link that opens a section. */
        @JvmStatic
        fun isSectionLink(url: String?): Boolean {
            if (url.isNullOrEmpty()) return false
            val uri = Uri.parse(url)
            // A link whose id is present but empty is not a section link.
            return uri.scheme == SCHEME && uri.host == ACTION_SECTION && !uri.getQueryParameter(SECTION_ID_PARAM).isNullOrEmpty()
        }
    }
}
