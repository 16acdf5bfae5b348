/*
 * Binds place data from a map widget to a slideshow-style list cell. getViewCell creates the cell
 * and getUIParameters builds its parameters from the section and widget ids. initCell and
 * refreshCell both cast those parameters to WMapVisualCellUIParameters, so getUIParameters must
 * keep returning that type. refreshCell reads objectData.place on every bind and sets the
 * slideshow, title, subtitle, address, distance badge and favorite toggle.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeInPlace
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetGrenadineIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap
import com.obvizo.v2.core.widgets.content.maps.views.WMapVisualCell
import com.obvizo.v2.core.widgets.content.maps.views.WMapVisualCell.WMapVisualCellUIParameters
import com.obvizo.v2.data.Settings

class GBWidgetMapVisualListIndicator(gbItem: GBWidgetItem) : GBWidgetGrenadineIndicator(gbItem) {

    /**
     * Used only as the tag for the distance debug logs in refreshCell.
     */
    private val TAG = GBWidgetMapVisualListIndicator::class.simpleName

    override fun getViewCell(context: Context, parent: ViewGroup): WMapVisualCell {
        return WMapVisualCell(context)
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        // Parameters are keyed by both section and widget, so two widgets in the same section can
        // be styled differently.
        return WMapVisualCellUIParameters().generateWidgetParameters(sectionId,widgetItem.widgetId)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        // The holder's view is expected to be the WMapVisualCell made by getViewCell; any other
        // view type throws ClassCastException here.
        val wMapVisualCell = gbRecyclerViewHolder.view as WMapVisualCell
        wMapVisualCell.initUI(uiParameters as WMapVisualCellUIParameters)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        // The base refresh runs before any of the cell's own views are filled in.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val wMapVisualCell  = viewHolder.view as WMapVisualCell
        val place = objectData.place
        (uiParameters as WMapVisualCellUIParameters).apply {
                wMapVisualCell.apply {
                    // The number of pictures is capped by a per-section setting, and
                    // mDefaultBitmap is passed along with the place's images.
                    this.mSlideShowCell.setPicturesInSlideshow(objectData.place.images, Settings.getGbsettingsSectionsSlideshowLimit(uiParameters.mSectionId),uiParameters.mDefaultBitmap)

                    // Places available by subscription pass the title font size to
                    // configurePremiumItem; all other places use the overload without it.
                    if (place.isAvailableForSubscription) {
                        mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, place.title, false)
                    } else {
                        mTitleView.configurePremiumItem(place.title, false)
                    }

                    // Subtitle built from the widget infos template
                    val gbsettingsWidgetsInfosTemplate = WidgetsSettings.getGbsettingsWidgetsInfosTemplate(uiParameters.mWidgetId)
                    // The subtitle is shown only if infos are enabled, the template is valid and
                    // the text after tag substitution is still valid. For example, a template
                    // whose tags all resolve to nothing leaves the subtitle GONE.
                    if (mInfosEnabled && Utils.isStringValid(gbsettingsWidgetsInfosTemplate)) {
                        val description = place.replaceTagsInString(gbsettingsWidgetsInfosTemplate)
                        if (Utils.isStringValid(description)) {
                            mSubTitle.visibility = View.VISIBLE
                            mSubTitle.text = description
                        } else {
                            mSubTitle.visibility = View.GONE
                        }
                    } else {
                        mSubTitle.visibility = View.GONE
                    }

                    // When mShowAddress is false, this code leaves the address container's
                    // visibility unchanged.
                    if (mShowAddress) {
                        if (Utils.isStringValid(place.address)) {
                            mBottomInfoContainer.visibility = View.VISIBLE
                            // The location icon is tinted with the text font colour; if no bitmap
                            // is generated, the background is set to null.
                            mBottomInfoIcon.background =
                                UiUtils.generateSettingsColoredIconBitmap("location", uiParameters.mTextFont.color)?.let {
                                    BitmapDrawable(
                                        resources,
                                        it
                                    )
                                }
                            mBottomInfoText.text = place.address
                        } else {
                            mBottomInfoContainer.visibility = View.GONE
                        }
                    }

                    // The distance badge is hidden when the place has no valid distance string or
                    // when distance is disabled for this section.
                    if (!Utils.isStringValid(place.distanceString) || Settings.getGbsettingsSectionDistancedisabled(uiParameters.mSectionId)) {
                        GBLog.d(TAG, "NO GEOLOC")
                        getSlideshowBottomStartInfo().visibility = View.GONE
                    } else {
                        // A subscription place without the full version never shows its distance,
                        // even when one is available.
                        if (place.isAvailableForSubscription && !place.isFullVersion) {
                            getSlideshowBottomStartInfo().visibility = View.GONE
                        } else {
                            GBLog.d(TAG, place.distanceString)
                            getSlideshowBottomStartInfo().visibility = View.VISIBLE
                            getSlideshowBottomStartInfo().text = place.distanceString
                        }
                    }

                    // The bookmark icon shows the remove glyph for a place that is already a
                    // favorite and the add glyph otherwise.
                    if (mShowToolbar) {
                        if (DataManager.instance().isFavorite(place)) {
                            this.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
                        } else {
                            this.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))
                        }

                        // Re-checks favorite state whenever favoriteUpdateLiveData emits, so
                        // changes made elsewhere update this cell's icon. This requires the cell's
                        // context to be a LifecycleOwner, or the cast throws.
                        observeInPlace(FavoritesManager.favoriteUpdateLiveData, context as LifecycleOwner) {
                            if (DataManager.instance().isFavorite(place)) {
                                this.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
                            } else {
                                this.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))
                            }
                        }

                        // Toggles the favorite and swaps the icon right away, without waiting for
                        // the live-data update.
                        this.mSlideShowCell.mTopRightActionContent.setOnClickListener {
                            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)
                            if (DataManager.instance().isFavorite(place)) {
                                DataManager.instance().deleteFavorite(place)
                                this.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))
                            } else {
                                // Only adding a favorite is tracked in stats, with the section id
                                // and the place's thumbnail; removing one is not tracked.
                                DataManager.instance().addFavorite(place, uiParameters.mSectionId)
                                StatsManager.getInstance().trackItemFavorite(
                                    place,
                                    uiParameters.mSectionId,
                                    place.thumbnail
                                )
                                this.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
                            }
                        }
                    }
                }
            }
        }

    /**
     * Narrows the base object data to GBWidgetMap so that place can be read; a different data type
     * throws ClassCastException.
     */
    override fun getObjectData(): GBWidgetMap = super.getObjectData() as GBWidgetMap
}
