package com.obvizo.v2.core.common.views.categories.tags

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/**
 * The band of category tags shown above a list: one tag a category, its title inside a padded shape.
 */
object CategoryTags {

    /**
     * @return the height of the tags band of the section: the height of a tag title with the tags font, the
     * padding inside the tags and the padding of the band
     */
    fun getTagsHeight(context: Context, sectionId: String): Int {
        // The font is read under the section's categories, then tags.
        val tagsNode = Settings.getObject(Settings.getObject(Settings.getGbsettingsSections(sectionId), "categories"), "tags")
        // A text view that is never attached, used only to measure one title line in the tags
        // font.
        val titleView = GBTextView(context)
        titleView.setGBSettingsFont(GBSettingsFont(Settings.getObject(tagsNode, "titleFont")))
        val resources = context.resources
        // Both paddings count twice, above and below: the inner padding of the tag and the padding
        // of the band.
        return titleView.getTextViewDimension().h +
                resources.getDimensionPixelOffset(R.dimen.category_tags_inner_vertical_padding) * 2 +
                resources.getDimensionPixelOffset(R.dimen.category_tags_vertical_padding) * 2
    }
}
