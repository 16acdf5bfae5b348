/*
 * Decides whether the walkthrough should be shown, stores that choice, and adds the walkthrough
 * fragment to an activity. The stored flag lives in a preferences file whose name carries the
 * sandbox prefix, and reading and writing must build that name the same way.
 */
package com.obvizo.v2.core.walkthrough

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.walkthrough.fragments.WalkthroughFragment
import com.obvizo.v2.data.Settings

object WalkthroughDisplayManager {

    private val TAG: String = WalkthroughDisplayManager::class.java.simpleName
    private val WALKTHROUGH_SHARED_PREFERENCES = "GB_walkthrough_preferences"
    private val WALKTHROUGH_SHOULDDISPLAY_KEY = "walkthrough_shoulddisplay"

    /**
     * Adds the walkthrough fragment to the given activity.
     */
    fun initializeWalkthrough(context: Context?) {
        // Any non-null context must be a FragmentActivity or the cast throws; a null context adds
        // nothing.
        if (context != null) {
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
                .add(WalkthroughFragment(), WalkthroughFragment.TAG)
                .commitAllowingStateLoss()
        }
    }

    fun shouldDisplayWalkthrough(): Boolean {
        var shouldDisplay = false

        if ((Settings.getGbsettingsWalkthroughNode() != null)
                && Settings.getGbsettingsWalkthroughStepsorder().isNotEmpty()) {
            val sharedPref = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + WALKTHROUGH_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            // This reads as (flag && pingType == 1) || sandbox. A sandbox app shows the
            // walkthrough whenever steps exist, even if the flag was set to false. Otherwise an
            // unset flag counts as true.
            shouldDisplay = sharedPref.getBoolean(WALKTHROUGH_SHOULDDISPLAY_KEY, true)
                    && StatsManager.getInstance().pingType == 1
                    || GBApplication.isSandboxApp()
        }

        return shouldDisplay
    }

    fun setShouldDisplayWalkthrough(shouldDisplay: Boolean) {
        val sharedPref = GBApplication.getAppContext()
            .getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + WALKTHROUGH_SHARED_PREFERENCES,
                Context.MODE_PRIVATE
            )
        val editor = sharedPref.edit()
        editor.putBoolean(WALKTHROUGH_SHOULDDISPLAY_KEY, shouldDisplay)
        // commit() writes synchronously, so the next shouldDisplayWalkthrough call sees the value.
        editor.commit()
    }
}
