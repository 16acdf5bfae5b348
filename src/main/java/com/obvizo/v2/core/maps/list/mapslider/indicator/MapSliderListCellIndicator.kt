/*
 * Binds one GBMaps item to a MapSliderCell in a recycler list. getViewCell creates the cell, and
 * initCell styles it with the parameters that getUIParameters builds for a section. refreshCell
 * then fills in the title, distance, address and selection state from getObjectData() and loads
 * the thumbnail. The selected id is stored on the indicator and compared with the item id only
 * inside refreshCell, so a new id set through setSelectedItemId shows only when the cell is
 * refreshed again.
 */
package com.obvizo.v2.core.maps.list.mapslider.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell.MapSliderCellUIParams

class MapSliderListCellIndicator(data: GBMaps) : GBRecyclerViewIndicator<MapSliderCell, GBMaps, MapSliderCellUIParams>(data)
{
    /**
     * Compared with the item id in refreshCell; it stays empty until setSelectedItemId is called.
     */
    private var selectedItemId = ""

    fun setSelectedItemId(id: String) {
        selectedItemId = id
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): MapSliderCell {
        return MapSliderCell(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<MapSliderCell>, uiParams: MapSliderCellUIParams) {
        //Init UI
        viewHolder.view.initUI(uiParams)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MapSliderCell>, adapter: GBBaseRecyclerAdapter<*>, uiParams: MapSliderCellUIParams, itemPosition: Int, relativePosition: Int) {

        viewHolder.view.run {
            // Title
            if (getObjectData().isAvailableForSubscription) {
                // Items available for subscription use the overload that also takes the title font
                // size from uiParams; other items use the overload without it.
                titleView.configurePremiumItem(uiParams.mTitleFont.size, getObjectData().title, true)
            } else {
                titleView.configurePremiumItem(getObjectData().title, true)
            }

            // Distance
            if (Utils.isStringValid(getObjectData().distanceString)) {
                distanceView.visibility = View.VISIBLE
                distanceView.text = getObjectData().distanceString
            } else {
                // GONE rather than INVISIBLE, so an invalid distance string leaves no empty gap in
                // the cell.
                distanceView.visibility = View.GONE
            }

            // Address
            if (Utils.isStringValid(getObjectData().address)) {
                addressContainer.visibility = View.VISIBLE
                addressText.text = getObjectData().address
            } else {
                // Hiding the container removes the address icon together with the text.
                addressContainer.visibility = View.GONE
            }

            // Selection is decided only by id equality, so the shadow follows whichever item
            // matches selectedItemId.
            setIsSelected(selectedItemId == getObjectData().id)
        }

        //Load thumbnail
        DataManager.instance().loadItemImage(getObjectData().thumbnail, viewHolder.view.thumbImage, uiParams.mDefaultBitmap)
    }

    override fun getUIParameters(sectionId: String): MapSliderCellUIParams {
        return MapSliderCellUIParams().generateParameters(sectionId)
    }
}
