/*
 * Supplies the pages of the map bottom sheet pager, building on the shared state pager adapter
 * with the map module type. For each page, createFragmentTemplate picks a list fragment from the
 * template and passes it the section id, the subsection index and the onItemsRetrieved callback,
 * so every page reports its loaded items back to whoever created this adapter.
 */
package com.obvizo.v2.core.maps.list.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.fragments.MapsListSplitFragment
import com.obvizo.v2.core.maps.list.fragments.MapsListVisualFragment
import com.obvizo.v2.data.SettingsConstants

class MapBottomSheetPagerAdapter(fm: FragmentManager, sectionId: String, templateType: SettingsConstants.TemplateType?, private val onItemsRetrieved: (ArrayList<GBItem>, Int) -> Unit) : GBFragmentStatePagerAdapter(fm, sectionId, templateType, SettingsConstants.ModuleType.MAP){

    override fun createFragmentTemplate(sectionId: String?, pSubsectionIndex: Int, template: SettingsConstants.TemplateType, position: Int): Fragment{
        val fragment : AbsAutomaticLoadMoreListFragment
        // MAP_LIST_SPLIT gets the split list, while MAP_LIST_VISUAL and every other template get
        // the visual list.
        when(template){
            SettingsConstants.TemplateType.MAP_LIST_VISUAL -> fragment = MapsListVisualFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
            SettingsConstants.TemplateType.MAP_LIST_SPLIT -> fragment = MapsListSplitFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
            else -> fragment = MapsListVisualFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
        }
        return fragment
    }
}
