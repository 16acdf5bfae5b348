package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import com.obvizo.v2.data.Settings

/**
 * The background laid behind the content of a detail whose top corners are rounded: while the detail is not
 * dragged it fills the corners with the background colour of the content, so that they look square.
 */
class ContentCornerBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stays transparent until initUI runs, so calling displayBackground before initUI leaves the
     * corners uncovered.
     */
    private var mBackgroundColor = Color.TRANSPARENT

    /**
     * Takes the background colour of the detail content of the section.
     */
    fun initUI(sectionId: String) {
        mBackgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId)
    }

    fun displayBackground() {
        setBackgroundColor(mBackgroundColor)
    }

    fun hideBackground() {
        // The section colour is kept, so a later displayBackground restores it without calling
        // initUI again.
        setBackgroundColor(Color.TRANSPARENT)
    }
}
