/*
 * Binds one classic link of the floating tab bar's bottom bar into a reusable menu item cell. The
 * view is created by getViewCell, prepared once by initCell, and restyled on every bind by
 * refreshCell according to whether the item is selected. Styling comes from the element's own
 * override values when isOverride is set; otherwise it comes from the shared parameters built by
 * getUIParameters for the browsing mode and element location. After either branch, the title
 * colour and the title visibility rule are applied the same way.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettingsConstants
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

open class FloatingTabBarBottomClassicLinkIndicator @JvmOverloads constructor(
    objectData: FloatingTabBarBrowsingElementClassicLink,
    gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType = BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
) :
    GBBaseBrowsingElementIndicator<FloatingTabBarBottomMenuItemView, FloatingTabBarBrowsingElementClassicLink, FloatingTabBarBaseElementUIParams>(
        objectData,
        gbBrowsingModeType
    ) {

    /**
     * Creates a new cell from the context only; parent is not used.
     */
    override fun getViewCell(context: Context?, parent: ViewGroup?): FloatingTabBarBottomMenuItemView {
        return FloatingTabBarBottomMenuItemView(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?,
        uiParameters: FloatingTabBarBaseElementUIParams?
    ) {
        // If the holder or its view is null, nothing is initialised and no error is raised.
        gbRecyclerViewHolder?.view?.initUI()
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FloatingTabBarBaseElementUIParams?,
        position: Int,
        columnPosition: Int
    ) {
        // The base refresh runs first, so every setting below is applied after whatever it sets on
        // the same view.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Set the title
        viewHolder?.view?.viewTextTitle?.text = objectData.titleText
        viewHolder?.view?.viewTextTitle?.setDisableLineHeightManagement(true)
        // Override mode reads icons, font and colours from objectData and ignores the matching
        // uiParameters values.
        if (objectData.isOverride) {
            viewHolder?.view?.viewTextTitle?.setGBSettingsFont(objectData.overridableTitlefont)
            if (isSelectedItem) {
                // A valid selected texture is loaded by URL through DataManager; otherwise the
                // element's icon image is tinted with the selected colour.
                if (objectData.overridableIconSelectedTexture?.isValid == true) {
                    viewHolder?.view?.viewImageIcon?.setImageBitmap(
                        DataManager.instance()
                            .getSettingsBitmap(objectData.overridableIconSelectedTexture?.image?.imageUrl)
                    )
                } else {
                    viewHolder?.view?.viewImageIcon?.setImageBitmap(
                        UiUtils.generateSettingsImageBitmap(
                            objectData.icon?.image,
                            objectData.overridableIconSelectedColor
                        )
                    )
                }
                // The background image is set visible or hidden in every branch, so a reused cell
                // never keeps a background from an earlier bind.
                if (objectData.overridableSelectedBackgroundImage?.isValid == true) {
                    viewHolder?.view?.viewImageBackground?.visibility = View.VISIBLE
                    viewHolder?.view?.viewImageBackground
                        ?.setImageBitmap(
                            DataManager.instance()
                                .getSettingsBitmap(objectData.overridableSelectedBackgroundImage?.imageUrl)
                        )
                } else {
                    // A selected item without a valid background image gets its background
                    // drawable cleared and the view hidden.
                    viewHolder?.view?.viewImageBackground?.setBackground(null)
                    viewHolder?.view?.viewImageBackground?.visibility = View.GONE
                }
            } else {
                if (objectData.overridableIconNormalTexture?.isValid == true) {
                    viewHolder?.view?.viewImageIcon?.setImageBitmap(
                        DataManager.instance()
                            .getSettingsBitmap(objectData.overridableIconNormalTexture?.image?.imageUrl)
                    )
                } else {
                    viewHolder?.view?.viewImageIcon?.setImageBitmap(
                        UiUtils.generateSettingsImageBitmap(
                            objectData.icon?.image,
                            objectData.overridableIconNormalColor
                        )
                    )
                }
                // Unselected items never show the background image in override mode.
                viewHolder?.view?.viewImageBackground?.setBackground(null)
                viewHolder?.view?.viewImageBackground?.visibility = View.GONE
            }
            // The colour is applied to the whole cell view, not to the background image view.
            viewHolder?.view?.setBackgroundColor(
                if (isSelectedItem) objectData.overridableSelectedBackgroundColor
                else objectData.overridableBackgroundColor
            )
        } else {
            // set icon
            viewHolder?.view?.viewImageIcon?.setImageBitmap(
                UiUtils.generateSettingsImageBitmap(
                    objectData.icon?.image,
                    if (isSelectedItem) uiParameters?.overridableIconSelectedColor ?: 0
                    else uiParameters?.overridableIconNormalColor ?: 0
                )
            )

            // set font
            viewHolder?.view?.viewTextTitle?.setGBSettingsFont(uiParameters?.overridableTitleFont)

            // set background
            viewHolder?.view?.viewImageBackground?.let {
                // A null uiParameters hides the background even for the selected item.
                if (isSelectedItem && uiParameters != null) {
                    it.visibility = View.VISIBLE

                    it.setBackgroundColor(uiParameters.overridableSelectedBackgroundColor)

                    // Clipping to the outline makes the background colour and image follow the
                    // shape set below.
                    it.clipToOutline = true

                    // The shape is given half of the bottom-bar height dimension in pixels; for
                    // example, a 56 px height gives 28.
                    val shape = GBUIShape(
                        GBUIShape.ShapeType.CUSTOM,
                        it.resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height) / 2
                    )

                    // The !! throws if no order list exists for the floating tab bar mode.
                    val nodes = BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(
                        BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
                    )!!
                    // indexOf gives -1 when the element is not in the list, which leaves both cut
                    // flags false.
                    val indexItem = nodes.indexOf(objectData.elementId)
                    // The cuts apply only when there are exactly two nodes: index 1 sets leftCut
                    // and index 0 sets rightCut. With one node, or three or more, neither is set.
                    val leftCut = nodes.size < 3 && indexItem == 1 && nodes.size != 1
                    val rightCut = nodes.size < 3 && indexItem == 0 && nodes.size != 1
                    // The negated cut flags go to the first and third side flags; the second and
                    // fourth are passed as true.
                    it.outlineProvider = GBUiUtils.createShapeOutlineProvider(it.context!!, shape, !leftCut, true, !rightCut, true)

                    // The image is set only when one is configured; the background colour is
                    // applied in any case.
                    uiParameters.overridableSelectedBackgroundImage?.let { image ->
                        it.setImageBitmap(DataManager.instance().getSettingsBitmap(image.imageUrl))
                    }
                } else {
                    // Clearing and hiding resets a cell that was previously bound as selected.
                    it.background = null
                    it.visibility = View.GONE
                }
            }
        }

        // The selected or normal title colour is applied after both styling branches, whatever the
        // mode.
        if (isSelectedItem) {
            viewHolder?.view?.viewTextTitle?.setSelectedColor()
        } else {
            viewHolder?.view?.viewTextTitle?.setNormalColor()
        }

        // Without uiParameters the title keeps its current visibility. ALWAYS shows it, NEVER
        // hides it, and SELECTED shows it only on the selected item.
        uiParameters?.let {
            when (it.showTitleType) {
                BrowsingSettingsConstants.ShowTitleType.ALWAYS -> {
                    viewHolder?.view?.viewTextTitle?.visibility = View.VISIBLE
                }
                BrowsingSettingsConstants.ShowTitleType.SELECTED -> {
                    if (isSelectedItem) {
                        viewHolder?.view?.viewTextTitle?.visibility = View.VISIBLE
                    } else {
                        viewHolder?.view?.viewTextTitle?.visibility = View.GONE
                    }
                }
                BrowsingSettingsConstants.ShowTitleType.NEVER -> {
                    viewHolder?.view?.viewTextTitle?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds fresh parameters on each call from the mode and the element's location.
     */
    override fun getUIParameters(gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType?): FloatingTabBarBaseElementUIParams? {
        return FloatingTabBarBaseElementUIParams()
            .generateParameters(
                gbBrowsingModeType,
                objectData.browsingElementLocation
            )
    }
}
