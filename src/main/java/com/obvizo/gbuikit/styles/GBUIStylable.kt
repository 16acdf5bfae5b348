package com.obvizo.gbuikit.styles

/**
 * A view [V] whose look is set by a style [S].
 */
interface GBUIStylable<V, S> {
    /**
     * Nullable: a view can exist with no style [S] set.
     */
    var viewStyle: S?
}
