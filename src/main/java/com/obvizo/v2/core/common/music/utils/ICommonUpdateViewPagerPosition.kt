/*
 * Lets a caller move a pager to the page for a media ID, with or without animation.
 */
package com.obvizo.v2.core.common.music.utils

interface ICommonUpdateViewPagerPosition {
    fun updateViewPagerPosition(mediaId: String, smoothScroll: Boolean)
}
