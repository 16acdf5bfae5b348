/*
 * Works out pixel heights and top padding for a section's category bar from its category template
 * and per-section settings. getCategoryHeight picks a height per template and adds a sorting tab
 * when needed. getImmersiveMinimalTagTopPadding adds the collapsed navbar height on top of that.
 * The private colour lookup decides whether the category height counts when the section has no
 * margins. displayCategoryOnNavbar is a separate per-template yes/no that reads no settings.
 */
package com.obvizo.v2.core.common.views.categories

import android.content.Context
import androidx.annotation.ColorInt
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils.getCollapsedNavbarHeight
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils.isNavbarTransparent
import com.obvizo.v2.core.common.views.categories.filters.CategoryFilters
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabels
import com.obvizo.v2.core.common.views.categories.tags.CategoryTags
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandBackgroundColor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesLabelsBackgroundcolor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsMarginBottom
import com.obvizo.v2.data.Settings.getGbsettingsSectionsMarginLeft
import com.obvizo.v2.data.Settings.getGbsettingsSectionsMarginRight
import com.obvizo.v2.data.Settings.getGbsettingsSectionsMarginTop
import com.obvizo.v2.data.Settings.getGbsettingsSectionsSortingTargetsEnabled
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate

object CategoryUtils {

    /**
     * Returns the category bar height in pixels, plus the sorting tab height when that tab shows.
     */
    fun getCategoryHeight(context: Context, template: CategoryTemplate, sectionId : String?): Int {

        // PAGER, DROPDOWN and CIRCLEBAND use fixed dimension resources. TAGS, LABELS and FILTERS
        // ask their own classes. Any other template, ICON_CIRCLEBAND included, gives 0 here.
        val categoriesHeight = when(template) {
            CategoryTemplate.PAGER -> {
                context.resources.getDimensionPixelOffset(com.obvizo.v2.R.dimen.pager_dot_indicator_container_height)
            }
            CategoryTemplate.DROPDOWN -> {
                context.resources.getDimensionPixelOffset(com.obvizo.v2.R.dimen.categorie_dropdown_top_container_height)
            }
            CategoryTemplate.TAGS -> {
                // A null sectionId becomes an empty string for the tag, label and filter lookups,
                // while the sorting check below receives the original nullable value.
                CategoryTags.getTagsHeight(context, sectionId ?: "")
            }

            CategoryTemplate.LABELS -> {
                CategoryLabels.getLabelsHeight(context, sectionId ?: "")
            }
            CategoryTemplate.FILTERS -> {
                CategoryFilters.getFiltersHeight(context, sectionId ?: "")
            }
            CategoryTemplate.CIRCLEBAND -> {
                context.resources.getDimensionPixelOffset(com.obvizo.v2.R.dimen.circleband_height)
            }
            else -> 0
        }

        // The sorting tab is added only with two or more sorting targets. For example, PAGER with
        // three targets gives the dot indicator height plus sorting_tab_height, while one target
        // or none adds 0.
        return categoriesHeight + if (getGbsettingsSectionsSortingTargetsEnabled(sectionId).size > 1)
            context.resources.getDimensionPixelOffset(R.dimen.sorting_tab_height)
        else
            0
    }


    /**
     * Gives the top padding for content under the navbar and category bar.
     */
    fun getImmersiveMinimalTagTopPadding(context: Context, template: CategoryTemplate, sectionId: String): Int {
        // The special branch applies only when all four section margins are zero or negative, so
        // the section runs edge to edge. Any positive margin goes to the else branch.
        return if (getGbsettingsSectionsMarginTop(sectionId, true) <= 0 && getGbsettingsSectionsMarginBottom(sectionId, true) <= 0 &&
            getGbsettingsSectionsMarginLeft(sectionId, true) <= 0 && getGbsettingsSectionsMarginRight(sectionId, true) <= 0) {

            // With a transparent navbar, the content starts at the very top with no padding.
            if (isNavbarTransparent(sectionId)) {
                0
            } else {
                // A category background colour of 0 leaves out the category height, so only the
                // navbar height counts. Templates with no colour case also return 0 and take this
                // path.
                if (getCategoryBackgroundColor(sectionId, template) == 0) {
                    getCollapsedNavbarHeight(sectionId)
                } else {
                    getCollapsedNavbarHeight(sectionId) + getCategoryHeight(context, template, sectionId)
                }
            }
        } else {
            // Sections with margins always pad by both heights, whatever the navbar transparency
            // or colour.
            getCollapsedNavbarHeight(sectionId) + getCategoryHeight(context, template, sectionId)
        }
    }

    @ColorInt
    private fun getCategoryBackgroundColor(sectionId: String, template: CategoryTemplate): Int {
        return when (template) {
            CategoryTemplate.TAGS -> {
                getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId)
            }
            CategoryTemplate.LABELS -> {
                getGbsettingsSectionsCategoriesLabelsBackgroundcolor(sectionId)
            }
            CategoryTemplate.FILTERS -> {
                getGbsettingsSectionsCategoriesFiltersbandBackgroundColor(sectionId)
            }
            CategoryTemplate.PAGER -> {
                getGbsettingsSectionsCategoriesPagerBackgroundcolor(sectionId)
            }
            CategoryTemplate.DROPDOWN -> {
                getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId)
            }
            CategoryTemplate.ICON_CIRCLEBAND -> {
                getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId)
            }
            else -> {
                0
            }
        }
    }

    /**
     * Returns false for CIRCLEBAND, TAGS, LABELS and FILTERS, and true for any other template,
     * such as PAGER or DROPDOWN.
     */
    fun displayCategoryOnNavbar(template: CategoryTemplate): Boolean{
        return when (template) {
            CategoryTemplate.CIRCLEBAND,
            CategoryTemplate.TAGS,
            CategoryTemplate.LABELS,
            CategoryTemplate.FILTERS -> false
            else -> {
                true
            }
        }
    }
}
