/*
 * Binds one GBMaps item to a MapsListVisualCell in a recycler list. getUIParameters builds the
 * parameters for a section id, and initCell and refreshCell both receive them. initCell applies
 * layout once per cell. refreshCell rebinds every visible part for the current item: the
 * slideshow, the title, the subtitle from a template, the address, the distance and a favorite
 * toggle. Settings keyed by uiParameters.mSectionId decide the slideshow limit, the infos template
 * and whether distance shows. Favorite state lives in DataManager; it is read when the cell is
 * bound and read again on each tap.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell
import com.obvizo.v2.data.Settings

class MapListVisualCellIndicator(item: GBMaps) : GBRecyclerViewIndicator<MapsListVisualCell, GBMaps, MapsListVisualCell.MapsListVisualCellUIParams>(item) {

    /**
     * Tag for the debug logs written in refreshCell's distance branch.
     */
    private val TAG = MapListVisualCellIndicator::class.java.simpleName

    override fun getViewCell(context: Context, parent: ViewGroup): MapsListVisualCell {
        return MapsListVisualCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<MapsListVisualCell>, uiParameters: MapsListVisualCell.MapsListVisualCellUIParams) {
        with(gbRecyclerViewHolder.view) {
            initUI(uiParameters)
            // The bottom margin is forced to zero after initUI and before setCellMargins is called
            // with the parameters.
            mCellMargins.bottom = 0
            setCellMargins(uiParameters);
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MapsListVisualCell>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: MapsListVisualCell.MapsListVisualCellUIParams, position: Int, columnPosition: Int) {
        with(viewHolder.view) {
            // Set slideshow images
            val sectionId = uiParameters.mSectionId
            val imagesList = objectData.images
            // The number of slideshow pictures is capped by the section's slideshow limit setting,
            // and the parameters' default bitmap is passed along with the item's images.
            mSlideShowCell.setPicturesInSlideshow(imagesList, Settings.getGbsettingsSectionsSlideshowLimit(sectionId), uiParameters.mDefaultBitmap)

            // Set text content
            if (objectData.isAvailableForSubscription) {
                // Subscription items use the overload that also takes the title font size; both
                // branches pass false as the last argument.
                mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title, false)
            } else {
                mTitleView.configurePremiumItem(objectData.title, false)
            }

            val infosTemplate = Settings.getGbsettingsSectionsInfosTemplate(uiParameters.mSectionId);
            // The subtitle shows only if infos are enabled, the section template is valid and the
            // text after tag replacement is valid. Each failing case sets GONE explicitly, so a
            // recycled cell never keeps the last item's subtitle.
            if (uiParameters.mInfosEnabled && Utils.isStringValid(infosTemplate)) {
                var subTitle: String? = objectData.replaceTagsInString(infosTemplate)
                if (Utils.isStringValid(subTitle)) {
                    mSubTitle.visibility = View.VISIBLE
                    mSubTitle.text = subTitle
                } else {
                    mSubTitle.visibility = View.GONE
                }
            } else {
                mSubTitle.visibility = View.GONE
            }

            if (uiParameters.mShowAddress) {
                if (Utils.isStringNonNull(objectData.address)) {
                    mBottomInfoContainer.visibility = View.VISIBLE
                    // The location icon is tinted with the text font color; if no bitmap comes
                    // back, the background is set to null and the icon is cleared.
                    val iconBitmap = UiUtils.generateSettingsColoredIconBitmap("location", uiParameters.mTextFont.color);
                    val bitmapDrawable = if (iconBitmap != null) BitmapDrawable(resources, iconBitmap) else null
                    mBottomInfoIcon.background = bitmapDrawable
                    mBottomInfoText.text = objectData.address
                } else {
                    mBottomInfoContainer.visibility = View.GONE
                }
            }

            // Distance needs a valid string and must not be disabled for the section. Subscription
            // items also need the full version, so isAvailableForSubscription true with
            // isFullVersion false gives GONE.
            if (Utils.isStringValid(objectData.distanceString) && !Settings.getGbsettingsSectionDistancedisabled(uiParameters.mSectionId)) {
                if (!objectData.isAvailableForSubscription || objectData.isFullVersion) {
                    GBLog.d(TAG, objectData.distanceString)
                    slideshowBottomStartInfo.visibility = View.VISIBLE
                    slideshowBottomStartInfo.setText(objectData.distanceString)
                } else {
                    slideshowBottomStartInfo.visibility = View.GONE
                }
            } else {
                GBLog.d(TAG, "NO GEOLOC")
                slideshowBottomStartInfo.visibility = View.GONE
            }

            if(uiParameters.mShowToolbar) {
                // This value only picks the starting icon; the click listener asks DataManager
                // again, so repeated taps keep toggling between add and remove.
                val isFavorite = DataManager.instance().isFavorite(objectData)

                // Set initial icon
                if(isFavorite)
                    mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
                else
                    mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))

                // Toggle favorite on click
                mSlideShowCell.mTopRightActionContent.setOnClickListener { view ->
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view)
                    if(DataManager.instance().isFavorite(objectData)){
                        DataManager.instance().deleteFavorite(objectData)
                        mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))
                    } else {
                        DataManager.instance().addFavorite(objectData, uiParameters.mSectionId)
                        // Stats are tracked only when a favorite is added, never when one is
                        // removed.
                        StatsManager.getInstance().trackItemFavorite(objectData, uiParameters.mSectionId, objectData.getThumbnail())
                        mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
                    }
                }

            }
        }

    }

    override fun getUIParameters(sectionId: String): MapsListVisualCell.MapsListVisualCellUIParams {
        // A fresh parameter object is generated for the given section id on each call.
        return MapsListVisualCell.MapsListVisualCellUIParams().generateParameters(sectionId)
    }
}
