/*
 * Turns a section id into the fragment that shows it and pushes that fragment on the root
 * activity. createSectionFragment reads the section's module type from Settings first and falls
 * back to its template only for other types. openLinkNavigation calls it and stops silently when
 * the context is not a RootActivity or no fragment fits. The menu, if requested, is hidden only
 * after a fragment was built.
 */
package com.obvizo.v2.core.data.links

import android.content.Context
import androidx.fragment.app.Fragment
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicEnrichedGrenadineFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.events.list.fragments.EventListCondensedFragment
import com.obvizo.v2.core.forms.fragments.FormFragment
import com.obvizo.v2.core.home.fragments.HomeWidgetsFragment
import com.obvizo.v2.core.maps.list.fragments.MapsSplitBottomSheetPagerFragment
import com.obvizo.v2.core.maps.list.fragments.MapsVisualBottomSheetPagerFragment
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.core.sounds.list.fragments.SoundListGrenadineFragment
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileFragment
import com.obvizo.v2.crashlog.manager.GBCrashlogManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.TemplateType

/**
 * Opens the section a link navigation points to: the screen of a section is the home of widgets, the form, or the
 * list fragment of its template.
 */
object GBLinkNavigationController {

    @JvmStatic
    fun createSectionFragment(sectionId: String): Fragment? {
        // Logs the section title on every call, before the type is read, even when no fragment
        // comes back.
        GBCrashlogManager.logSectionName(Settings.getGbsettingsSectionsTitle(sectionId))
        // Type wins over template: a HOME section whose template is ARTICLE_LIST_CONDENSED still
        // gets HomeWidgetsFragment, since createListFragment is reached only for types other than
        // HOME, FORM and USER.
        return when (Settings.getGbsettingsSectionsType(sectionId)) {
            ModuleType.HOME -> HomeWidgetsFragment.newInstance(sectionId, 0)
            ModuleType.FORM -> FormFragment.newInstance(sectionId, 0)
            ModuleType.USER -> ProfileFragment.newInstance(sectionId, 0)
            else -> createListFragment(sectionId)
        }
    }

    /**
     * Returns null for any template not listed, which makes openLinkNavigation do nothing.
     */
    private fun createListFragment(sectionId: String): Fragment? =
        when (Settings.getGbsettingsSectionsTemplate(sectionId)) {
            TemplateType.ARTICLE_LIST_CONDENSED -> ArticleListCondensedFragment.newInstance(sectionId, 0)
            TemplateType.ARTICLE_LIST_CLASSIC_ENRICHED_GRENADINE -> ArticleListClassicEnrichedGrenadineFragment.newInstance(sectionId, 0)
            TemplateType.EVENT_LIST_CONDENSED -> EventListCondensedFragment.newInstance(sectionId, 0, null)
            TemplateType.SOUND_LIST_GRENADINE -> SoundListGrenadineFragment.newInstance(sectionId, 0)
            // The split map list is the only case that also passes its template to the fragment.
            TemplateType.MAP_LIST_SPLIT -> MapsSplitBottomSheetPagerFragment.newInstance(sectionId, 0, TemplateType.MAP_LIST_SPLIT)
            TemplateType.MAP_LIST_VISUAL -> MapsVisualBottomSheetPagerFragment.newInstance(sectionId, 0)
            else -> null
        }

    /**
     * Pushes the section's screen above the current one; from the root menu, the menu closes first.
     */
    @JvmStatic
    @JvmOverloads
    fun openLinkNavigation(context: Context, linkNavigation: GBLinkNavigation, closeRootMenu: Boolean = false) {
        // Any context that isn't a RootActivity ends the call with no error and no navigation.
        val activity = context as? RootActivity ?: return
        // Checked before the menu step, so an unsupported section leaves the root menu open.
        val fragment = createSectionFragment(linkNavigation.sectionid) ?: return
        // The menu is hidden only when the activity is also an AbsRootBrowsingActivity; otherwise
        // the flag has no effect.
        if (closeRootMenu) {
            (activity as? AbsRootBrowsingActivity<*>)?.hideMenu()
        }
        // The section id goes with the fragment, followed by the forward lateral animation pair
        // and then the back pair.
        activity.pushFragment(
            linkNavigation.sectionid, fragment,
            R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
            R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation, true
        )
    }
}
