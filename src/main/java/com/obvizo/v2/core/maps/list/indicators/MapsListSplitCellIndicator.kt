/*
 * Binds one GBMaps item to a MapsListSplitCell. The title, subtitle, address and distance follow
 * section settings and the item's subscription state. On top of that, the title and subtitle share
 * one line budget through a TextLinesLimiterHandler. A thumbnail is loaded on request, and
 * borders, the divider and the top padding are chosen by the row's position in the adapter. The
 * subtitle's visibility must be settled before the limiter is built, because the limiter rules
 * read it.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell
import com.obvizo.v2.data.Settings

class MapsListSplitCellIndicator(item: GBMaps) : GBRecyclerViewIndicator<MapsListSplitCell, GBMaps, MapsListSplitCell.MapsListSplitCellUIParams>(item) {

    /**
     * Total number of text lines that the limiter in refreshCell splits between the title and the
     * subtitle.
     */
    private val TOTAL_TEXT_LINES = 4

    override fun getViewCell(context: Context, parent: ViewGroup?): MapsListSplitCell {
        return MapsListSplitCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<MapsListSplitCell>, uiParameters: MapsListSplitCell.MapsListSplitCellUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun getUIParameters(sectionId: String): MapsListSplitCell.MapsListSplitCellUIParams {
        return MapsListSplitCell.MapsListSplitCellUIParams().generateParameters(sectionId)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MapsListSplitCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: MapsListSplitCell.MapsListSplitCellUIParams, position: Int, columnPosition: Int) {
        with(viewHolder.view) {
            if (objectData.isAvailableForSubscription) {
                // Subscription items use the overload that takes the title font size.
                itemTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
            } else {
                itemTitleView.configurePremiumItem(objectData.title)
            }

            val infosTemplate = Settings.getGbsettingsSectionsInfosTemplate(uiParameters.mSectionId)
            // The subtitle shows only if infos are shown, the template is valid and the replaced
            // text is valid. The visibility set here decides below whether the subtitle gets a
            // limiter rule.
            if(uiParameters.mShowInfos && Utils.isStringValid(infosTemplate)) {
                var subTitle: String? = objectData.replaceTagsInString(infosTemplate)
                if(Utils.isStringValid(subTitle)) {
                    subtitle.visibility = View.VISIBLE
                    subtitle.text = subTitle
                } else {
                    subtitle.visibility = View.GONE
                }
            } else {
                subtitle.visibility = View.GONE
            }

            if (uiParameters.mShowAddress) {
                if (Utils.isStringNonNull(objectData.address)) {
                    addressContainer.visibility = View.VISIBLE;

                    // configureCustomItem gets the location icon tinted with the text font color,
                    // then the address text.
                    address.configureCustomItem(22, UiUtils.generateSettingsColoredIconBitmap("location", uiParameters.mTextFont.color), objectData.address)
                } else {
                    addressContainer.visibility = View.GONE
                }
            }

            if (Utils.isStringValid(objectData.distanceString) && !Settings.getGbsettingsSectionDistancedisabled(uiParameters.mSectionId)) {
                // A subscription item shows distance only when it is the full version; otherwise
                // the view is hidden.
                if (!objectData.isAvailableForSubscription || objectData.isFullVersion) {
                    distance.visibility = View.VISIBLE
                    distance.text = objectData.distanceString
                } else {
                    distance.visibility = View.GONE
                }
            } else {
                distance.visibility = View.GONE
            }

            // The limiter observes the whole cell and caps the title together with the subtitle at
            // TOTAL_TEXT_LINES; the title always gets a rule.
            val builder = TextLinesLimiterHandler.TextLinesLimiterBuilder()
                    .setObservedView(viewHolder.view)
                    .addRule(itemTitleView.titleView, 0, 3)
                    .setMaxLines(TOTAL_TEXT_LINES)

            // A GONE subtitle is left out of the limiter rules, so the subtitle rule exists only
            // when it can be seen.
            if (subtitle.visibility != View.GONE){
                builder.addRule(subtitle, 1, 2)
            }
            builder.build()

            if (uiParameters.mShowThumb) {
                // The density-specific large thumbnail goes into icon, with the parameters'
                // default bitmap; when mShowThumb is false, nothing is loaded.
                DataManager.instance().loadItemImage(objectData.largeThumbnailByDensity, icon, uiParameters.mDefaultBitmap)
            }

            // Side borders follow the left and right margins on every row. The top border goes
            // only on row 0 and the bottom only on the last row. For 5 items with all margins
            // above 0, row 0 gets top, row 4 gets bottom, and rows 1 to 3 get only the sides.
            showBorders(
                    uiParameters.mMarginLeft > 0,
                    uiParameters.mMarginTop > 0 && position == 0,
                    uiParameters.mMarginRight > 0,
                    uiParameters.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1)

            // The divider is hidden on the last row. With a single item, row 0 is both first and
            // last, so it gets both top and bottom borders and no divider.
            showDivider(position != adapter.getGBItemsCount() - 1)

            // The first row is padded by the bottom sheet grapple height plus common_padding.
            // Every other row resets the padding to 0, so a recycled first-row view loses it.
            if(position == 0) {
                setCustomTopPadding(GBBottomSheet.getGrappleHeight() + resources.getDimensionPixelOffset(R.dimen.common_padding))
            } else {
                setCustomTopPadding(0)
            }
        }
    }

}
