/*
 * Holds the menu's title display choices, which getType reads ignoring case and falls back to
 * ALWAYS.
 */
package com.obvizo.v2.core.roots

object BrowsingSettingsConstants {

    enum class ShowTitleType {
        ALWAYS,
        SELECTED,
        NEVER;

        companion object {
            fun getType(value: String?): ShowTitleType =
                values().firstOrNull { it.name.equals(value, true) } ?: ALWAYS
        }
    }
}
