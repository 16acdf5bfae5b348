package com.obvizo.v2.store.data.models

/**
 * What the app is loading: the settings at start, or the content of a section.
 */
enum class LoadingType {
    SETTINGS,
    CONTENT
}
