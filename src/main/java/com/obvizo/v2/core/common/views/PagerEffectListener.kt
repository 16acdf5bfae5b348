/*
 * Declares callbacks for a page change and a half-scrolled page, each with a nullable view.
 */
package com.obvizo.v2.core.common.views

import android.view.View

interface PagerEffectListener {
    fun onPageChanged(view: View?, newPage: Int)
    fun onPageHalfScrolled(view: View?)
}
