/*
 * Reads one navigation element from a settings JSON node; a null node keeps empty texts, no icon
 * and a link with an empty section id.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * A navigation element of the settings: a title, a description and an icon, leading to a [link].
 */
class GBLinkNavigationElement(jsonNode: JsonNode?) {

    private val JSON_TITLE = "title"
    private val JSON_DESCRIPTION = "description"
    private val JSON_ICON = "icon"
    private val JSON_LINK = "link"

    var title: String = ""
        private set
    var description: String = ""
        private set
    var icon: GBIconImage? = null
        private set
    var link: GBLinkNavigation = GBLinkNavigation()
        private set

    init {
        jsonNode?.let {
            title = Settings.getString(jsonNode, JSON_TITLE, "")
            description = Settings.getString(jsonNode, JSON_DESCRIPTION, "")
            icon = Settings.getObject(jsonNode, JSON_ICON)?.let { GBIconImage(it) }
            // Unlike the icon, the link is built even when getObject gives null, so link is never
            // null and then has an empty section id.
            link = GBLinkNavigation(Settings.getObject(jsonNode, JSON_LINK))
        }
    }

    constructor() : this(null)
}
