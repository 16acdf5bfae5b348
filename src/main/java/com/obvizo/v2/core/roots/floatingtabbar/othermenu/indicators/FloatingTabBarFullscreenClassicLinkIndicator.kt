/*
 * Builds and styles one fullscreen other-menu cell for a classic link element in the floating tab
 * bar. getViewCell creates the view, initCell runs its setup, and refreshCell binds the data. On
 * each refresh the fonts, icon tint, background colors and icon visibility come either from the
 * element's own overridable settings or from the UI parameters that getUIParameters produces.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

open class FloatingTabBarFullscreenClassicLinkIndicator(objectData: FloatingTabBarBrowsingElementClassicLink) :
    GBBaseBrowsingElementIndicator<FloatingTabBarFullscreenElementView, FloatingTabBarBrowsingElementClassicLink, FloatingTabBarBaseElementUIParams>(
        objectData,
        BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
    ) {

    /**
     * Holds the most recently created cell view. It stays null until the first getViewCell call,
     * and each later call replaces it.
     */
    var viewCell: FloatingTabBarFullscreenElementView? = null
        private set

    override fun getViewCell(context: Context?, parent: ViewGroup?): FloatingTabBarFullscreenElementView {
        return FloatingTabBarFullscreenElementView(context).also {
            viewCell = it
        }
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?,
        uiParameters: FloatingTabBarBaseElementUIParams?
    ) {
        gbRecyclerViewHolder?.view?.initUI()
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FloatingTabBarBaseElementUIParams?,
        position: Int,
        columnPosition: Int,
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Both viewHolder and uiParameters must be non-null here, since a null from the caller
        // throws at these assertions.
        val viewImageIcon = viewHolder!!.view.viewImageIcon
        val viewTextTitle = viewHolder.view.viewTextTitle

        // The default other-menu font goes on first so that an overridable element can replace it
        // just below, while non-overridable elements keep this default.
        viewTextTitle.setGBSettingsFont(uiParameters!!.otherOverridableTitleFont)
        viewTextTitle.setDisableLineHeightManagement(true)

        // Overridable elements tint the icon with their own normal color, and the rest use the
        // color from the UI parameters. A missing icon passes a null image to the bitmap helper.
        if (objectData.isOverridable) {
            viewTextTitle.setGBSettingsFont(objectData.overridableTitlefont)
            viewImageIcon.setImageBitmap(
                UiUtils.generateSettingsImageBitmap(
                    objectData.icon?.image,
                    objectData.overridableIconNormalColor
                )
            )
        } else {
            viewImageIcon.setImageBitmap(
                UiUtils.generateSettingsImageBitmap(
                    objectData.icon?.image,
                    uiParameters.otherOverridableIconNormalColor
                )
            )
        }

        // Both branches use the element's own colors, whether or not it is overridable. This call
        // goes through the view's overridden setBackgroundColor, which also rounds the info
        // container's corners.
        viewHolder.view.setBackgroundColor(if (isSelectedItem) objectData.overridableSelectedBackgroundColor else objectData.overridableBackgroundColor)

        viewTextTitle.text = objectData.titleText
        viewTextTitle.useSelectedColor(isSelectedItem)

        // The info container takes its cell color from the UI parameters, which is separate from
        // the row color set above.
        viewHolder.view.viewInfosContainer.setBackgroundColor(uiParameters.otherCellBackgroundColor)

        viewHolder.view.viewImageIcon.visibility = if (uiParameters.otherShowIcon) View.VISIBLE else View.GONE
    }

    override fun getUIParameters(gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType?): FloatingTabBarBaseElementUIParams {
        // Builds a fresh parameter object on each call from the browsing mode and the element's
        // location.
        return FloatingTabBarBaseElementUIParams().generateParameters(gbBrowsingModeType, objectData.browsingElementLocation)
    }

    /**
     * Returns false, so this indicator's views are reported as not reusable.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
