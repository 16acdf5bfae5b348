package com.obvizo.v2.core.common.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Pager of the pages of a section of a module: one page a subsection (one page when the section has no
 * subsection), each page a fragment of the section's template.
 * @param templateType the template of the pages, null for the template of the section
 */
abstract class GBFragmentStatePagerAdapter(
    fm: FragmentManager,
    protected val sectionId: String,
    templateType: SettingsConstants.TemplateType?,
    val moduleType: SettingsConstants.ModuleType
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The template of the pages
     */
    val templateType: SettingsConstants.TemplateType =
        templateType ?: Settings.getGbsettingsSectionsTemplate(sectionId)

    /**
     * Creates the fragment of a page
     * @param pSubsectionIndex the index of the subsection shown by the page
     */
    abstract fun createFragmentTemplate(
        sectionId: String?,
        pSubsectionIndex: Int,
        template: SettingsConstants.TemplateType,
        position: Int
    ): Fragment

    /**
     * A section without subsections still has one page, so the count never falls below 1.
     */
    override fun getCount(): Int = maxOf(Settings.getGbsettingsSectionsSubsectionsCount(sectionId), 1)

    /**
     * The position is the subsection index: page 0 shows subsection 0, page 1 subsection 1.
     */
    override fun getItem(position: Int): Fragment =
        createFragmentTemplate(sectionId, position, templateType, position)

    /**
     * The single page of a section without subsections has an empty title: with 0 subsections,
     * page 0 gives "".
     */
    override fun getPageTitle(position: Int): CharSequence =
        if (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > position) {
            Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, position)
        } else {
            ""
        }
}
