/*
 * Binds one map place into an immersive card banner cell inside a recycler list. getViewCell
 * creates the cell and initCell styles it once from the cell UI parameters. refreshCell then fills
 * it on every bind: background image, an optional bookmark toggle, distance, templated info lines,
 * title, address and edge-aware horizontal padding. The bookmark icon is always redrawn from
 * DataManager's current favorite state, both on bind and whenever the favorites live data fires.
 * updateBookmarkIcon is the single place that picks the icon.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeInPlace
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap
import com.obvizo.v2.core.widgets.content.maps.views.WMapImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.maps.views.WMapImmersiveCardBannerCell.WMapImmersiveCardBannerCellUIParameters

class GBWidgetMapImmersiveCardBannerIndicator(gbItem: GBWidgetItem) : WidgetBaseIndicator(gbItem) {


    /**
     * Narrows the base object data to GBWidgetMap; the cast throws if the item holds any other
     * type.
     */
    override fun getObjectData(): GBWidgetMap {
            return super.getObjectData() as GBWidgetMap
        }


    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        // The sectionId argument is not used; the parameters are keyed by the widget's own parent
        // section id and widget id.
        return WMapImmersiveCardBannerCellUIParameters().generateWidgetParameters(objectData.parentWidgetSectionId, objectData.widgetId)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        // The base binding runs first, so the cell-specific setup below can override what it sets.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // These casts rely on getViewCell having created this cell type and getUIParameters having
        // produced these parameters.
        val cell = viewHolder.view as WMapImmersiveCardBannerCell
        val cellParams = uiParameters as WMapImmersiveCardBannerCellUIParameters
        val place = objectData.place

        //Background

        GBImageLoader.init().url(place.xLargeThumbnailByDensity).displayInto(cell.mBackgroundImageView).defaultBitmap(uiParameters.mDefaultBitmap).useCache().noResize().loadImage()


        //Toolbar
        if (cellParams.mShowToolbar) {
            cell.mImageActionIcon.visibility = View.VISIBLE
            // Sets the starting icon from the current favorite state, before any observer or click
            // updates it.
            updateBookmarkIcon(cell.mImageActionIcon, DataManager.instance().isFavorite(place), cellParams)

            // Re-reads the favorite state whenever favorites change elsewhere; this requires the
            // cell's context to be a LifecycleOwner.
            cell.observeInPlace(FavoritesManager.favoriteUpdateLiveData, cell.context as LifecycleOwner, Observer {
                updateBookmarkIcon(cell.mImageActionIcon, DataManager.instance().isFavorite(place), cellParams)
            })

            // The click toggles the favorite and redraws the icon at once, without waiting for the
            // live data update.
            cell.mImageActionIcon.setOnClickListener {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)
                if (DataManager.instance().isFavorite(place)) {
                    DataManager.instance().deleteFavorite(place)
                    updateBookmarkIcon(cell.mImageActionIcon, false, cellParams)
                } else {
                    DataManager.instance().addFavorite(place, uiParameters.mSectionId)
                    // A stats event is tracked only when a favorite is added, not when it is
                    // removed.
                    StatsManager.getInstance().trackItemFavorite(place, uiParameters.mSectionId, place.thumbnail)
                    updateBookmarkIcon(cell.mImageActionIcon, true, cellParams)
                }
            }
        } else {
            cell.mImageActionIcon.visibility = View.GONE
        }
        // Distance
        cell.mDistance.visibility = if (Utils.isStringValid(place.distanceString) && place.isFullVersion) {
            // Distance is shown only for full-version places that have a valid distance string.
            cell.mDistance.text = place.distanceString
            View.VISIBLE
        } else View.GONE


        //Info Top
        val s = if (cellParams.mInfosTopEnabled && Utils.isStringValid(cellParams.mInfosTopTemplate)) {
            (place.replaceTagsInString(cellParams.mInfosTopTemplate))
        } else null
        // s is null when the line is disabled or has no valid template; the view is also hidden
        // when the filled template comes out invalid.
        cell.mInfosTopView.visibility = if (Utils.isStringValid(s)) {
            cell.mInfosTopView.text = s
            View.VISIBLE
        } else View.GONE

        //Title
        if (place.isAvailableForSubscription) {
            // Subscription items pass the title font size to the premium title setup; other items
            // use the overload without it.
            cell.mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, place.title, false)
        } else {
            cell.mTitleView.configurePremiumItem(place.title, false)
        }

        // Info 1
        cell.mInfosBottom1View.visibility = if (cellParams.mInfosBottom1Enabled && Utils.isStringValid(cellParams.mInfosBottom1Template)) {
            // The template is filled from the place's tags, and the result is checked again
            // because it can still come out invalid.
            val s2 = place.replaceTagsInString(cellParams.mInfosBottom1Template)
            if (Utils.isStringValid(s2)) {
                cell.mInfosBottom1View.text = s2
                View.VISIBLE
            } else View.GONE
        } else View.GONE

        //Address/Info 2

        if (cellParams.mShowAddress) {
            if (Utils.isStringValid(place.address)) {
                cell.mBottomInfoContainer.visibility = View.VISIBLE
                // The background is set to null if the colored location bitmap cannot be
                // generated.
                cell.mBottomInfoIcon.background = UiUtils.generateSettingsColoredIconBitmap("location", uiParameters.mTextFont.color)?.let {
                    BitmapDrawable(cell.resources, it)
                }
                cell.mBottomInfoText.text = place.address
            }else cell.mBottomInfoContainer.visibility = View.GONE

        }else cell.mBottomInfoContainer.visibility = View.GONE

    // Padding
        val padding = if (uiParameters.cellSpacing > 0) uiParameters.cellSpacing / 2 else 0
        // Each inner edge gets half the spacing, so neighbours add up to the full gap. For
        // example, spacing 20 gives 10 on each side, while spacing 15 gives 7 on each side for a
        // gap of 14 (integer division). The first item gets no left padding and the last item no
        // right padding.
        cell.setPadding(
                if (objectData.isFirstItem) 0 else padding,
                0,
                if (objectData.isLastItem) 0 else padding,
                0
        )
    }

    /**
     * A favorited place shows the remove icon in the selected color; otherwise the add icon is
     * shown in the normal action color.
     */
    fun updateBookmarkIcon(favoriteImageView: GBImageView, isFavorite: Boolean, uiParameters: WMapImmersiveCardBannerCellUIParameters) {
        if (isFavorite) favoriteImageView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("bookmark_remove", uiParameters.mActionIconSelectedColor))
        else favoriteImageView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("bookmark_add", uiParameters.mActionIconColor))
    }

    override fun getViewCell(context: Context, parent: ViewGroup): View {
        // A new cell is built for each call, and parent is not used.
        return WMapImmersiveCardBannerCell(context)
    }

    /**
     * Runs once when the holder is created, before any refreshCell, so the cell's static styling
     * is set only here.
     */
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {

        (gbRecyclerViewHolder.itemView as WMapImmersiveCardBannerCell).initUI(uiParameters as WMapImmersiveCardBannerCellUIParameters)
    }

}
