package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity
import com.obvizo.v2.core.common.music.GBTransversalPlayerManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity
import com.obvizo.v2.data.Settings

/**
 * Classe utilitaire permettant de gérer la couleur de fond de la navigation bar
 */
object NavigationBarManager {

    /**
     * isInstance is used for matching, so subclasses of these activities are also forced
     * transparent.
     */
    private val forceTransparentActivitiesList: List<Class<out AppCompatActivity>> = arrayListOf(
            TabBarRootBrowsingActivity::class.java,
            FloatingTabBarRootBrowsingActivity::class.java,
            ArticleDetailClassicActivity::class.java,
            VideoDetailClassicActivity::class.java
    )

    /**
     * Méthode déterminant la couleur de fond de la navigation bar en fonction des situations rencontrées
     */
    fun manageNavigationBarColor(activity: Activity?, onScreenState: InsetsManager.OnScreenState?) {
        // By default both the player and the banner are checked, and nothing is forced.
        manageNavigationBarColor(activity, onScreenState, true, true, false)
    }

    /**
     * Idem que la méthode [manageNavigationBarColor] mais on ajoute un paramètre [forceTransparent] pour forcer le passage en transparent
     */
    fun manageNavigationBarColor(activity: Activity?, onScreenState: InsetsManager.OnScreenState?, forceTransparent: Boolean) {
        manageNavigationBarColor(activity, onScreenState, true, true, forceTransparent)
    }

    /**
     * Idem que la méthode [manageNavigationBarColor] mais on ajoute [checkTransversalPlayer] et [checkAdBanner] pour préciser si l'on doit checker le state du player transversal ou bien de l'ad banner
     */
    fun manageNavigationBarColor(activity: Activity?, onScreenState: InsetsManager.OnScreenState?, checkTransversalPlayer: Boolean, checkAdBanner: Boolean, forceTransparent: Boolean){
        // Nothing happens if the activity or state is null, or if the view is not found. Priority
        // order: forced, listed activity or floating tab bar, player, banner, then transparent.
        var statusBarBackground: View? //Fond couleur navigation bar
        activity?.let { _activity ->
            onScreenState?.let { _onScreenState ->
                statusBarBackground = _activity.window.decorView.findViewById<View>(R.id.view_gb_navigation_bar_background)

                //Si on doit passer la navigation bar en transparent
                if (forceTransparent) statusBarBackground?.setBackgroundColor(Color.TRANSPARENT)

                //Si l'activité fait partie de celles dont la navigation bar doit être transparente, ou si on est en floating tab bar
                else if (forceTransparentActivitiesList.any { it.isInstance(activity) } || Settings.gbsettingsRootType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR){
                    statusBarBackground?.setBackgroundColor(Color.TRANSPARENT)
                }

                //Si le transversal est visible, changer la navigation bar
                else if (checkTransversalPlayer && _onScreenState.transversalPlayerState == InsetsManager.OnScreenVisibility.VISIBLE) {
                    // When both are visible, the player colour wins over the banner colour.
                    statusBarBackground?.setBackgroundColor(GBTransversalPlayerManager.getPlayerBackgroundColor())
                }

                //Si la Adbanner est visible, changer de navigation bar
                else if (checkAdBanner && _onScreenState.bannerAdState == InsetsManager.OnScreenVisibility.VISIBLE) {
                    statusBarBackground?.setBackgroundColor(Settings.gbsettingsBanneradsnavigationbarcolor)
                }

                //Si les deux widgets sont cachés, changer la navigation bar en transparent
                else {
                    // This branch is also reached when a visible widget's check flag is false.
                    statusBarBackground?.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
    }

}
