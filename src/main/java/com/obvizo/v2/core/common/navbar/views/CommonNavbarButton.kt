/*
 * Builds navbar buttons as image views; the companion factory makes a close button padded equally
 * on all four sides with getPx(12) and showing the "close_big" icon.
 */
package com.obvizo.v2.core.common.navbar.views

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.Settings

/**
 * Button of a navbar: an icon drawn in the colour of the section's title.
 */
class CommonNavbarButton(context: Context) : AppCompatImageView(context) {

    companion object {
        fun createCloseButton(context: Context, sectionId: String?): CommonNavbarButton =
            CommonNavbarButton(context).apply {
                val padding = getPx(12)
                setPadding(padding, padding, padding, padding)
                // The icon takes the colour of the section's title font, so it matches the title
                // text of that section's navbar.
                setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsSectionsTitlefont(sectionId).color))
            }
    }
}
