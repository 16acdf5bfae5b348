package com.obvizo.v2.core.common.views.categories.labels

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/**
 * The band of category labels shown above a list: the titles of the categories, the selected one underlined.
 */
object CategoryLabels {

    /**
     * @return the height of the labels band of the section: the height of a label title with the labels font,
     * the padding of the band and the height of the selection indicator
     */
    fun getLabelsHeight(context: Context, sectionId: String): Int {
        // The font is read under the section's categories, then labels.
        val labelsNode = Settings.getObject(Settings.getObject(Settings.getGbsettingsSections(sectionId), "categories"), "labels")
        // A text view that is never attached, used only to measure one title line in the labels
        // font.
        val titleView = GBTextView(context)
        titleView.setGBSettingsFont(GBSettingsFont(Settings.getObject(labelsNode, "titleFont")))
        val resources = context.resources
        // The padding counts twice, above and below the title. The indicator counts once.
        return titleView.getTextViewDimension().h +
                resources.getDimensionPixelOffset(R.dimen.category_labels_vertical_padding) * 2 +
                resources.getDimensionPixelOffset(R.dimen.category_labels_indicator_height)
    }
}
