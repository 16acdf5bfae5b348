package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * Where a link of the settings leads: a section of the app.
 */
class GBLinkNavigation(jsonNode: JsonNode?) {

    private val JSON_SECTION_ID = "sectionId"

    /** Id of the section the link opens. */
    var sectionid: String = ""
        private set

    init {
        jsonNode?.let {
            // A null node or a missing sectionId gives an empty id, which shouldDisplayLink
            // rejects.
            sectionid = Settings.getString(jsonNode, JSON_SECTION_ID, "")
        }
    }

    constructor() : this(null)
}
