/*
 * Grenadine variant of the maps detail screen: it builds a MapsDetailToolbarUp wired to this
 * activity, defaults to the CLASSIC_GRENADINE template and creates one MapsDetailGrenadineFragment
 * per map. On inset changes it also lifts the transversal player above the bottom inset and sets
 * the navigation bar color.
 */
package com.obvizo.v2.core.maps.detail.activities

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.utils.NavigationBarManager
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGrenadineFragment
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType

class MapsDetailGrenadineActivity : MapsDetailActivity<MapsDetailToolbarUp>() {

    //**************************************************************************************************
    // Overriden view methods
    //**************************************************************************************************
    override fun generateToolbar(context: Context): MapsDetailToolbarUp {
        // initUI registers this activity as the listener, so toolbar clicks reach
        // notifyToolbarButtonClicked.
        return MapsDetailToolbarUp(context).apply { initUI(context, mSectionId, this@MapsDetailGrenadineActivity) }
    }


    override fun getContentTypeByDefault(): ContentTemplateType
    {
        return ContentTemplateType.CLASSIC_GRENADINE
    }

    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState) {
        super.onScreenStateChanged(onScreenState)
        val bottomBarInset = InsetsManager.getInsetValue(insetsId, false, true, false, true)
        mAdView?.setAdBottomMargin(bottomBarInset)

        val trInset = InsetsManager.getInsetValue(insetsId, false, false, false, true)
        // The player's bottom margin follows the inset on every screen state change.
        val lp = mTransversalPlayer.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = trInset
        mTransversalPlayer.layoutParams = lp

        // The navigation bar color depends on whether this inset query returns a non-zero value.
        NavigationBarManager.manageNavigationBarColor(this, onScreenState, InsetsManager.getInsetValue(insetsId, false, false, false, true, false) != 0)

    }

    override fun newFragment(position: Int): Fragment? {
        // Positions outside the list return null instead of throwing.
        return if (position >= 0 && position < mMaps!!.size) {
            MapsDetailGrenadineFragment.newInstance(mSectionId, mMaps!![position], false, position)
        } else null
    }
}
