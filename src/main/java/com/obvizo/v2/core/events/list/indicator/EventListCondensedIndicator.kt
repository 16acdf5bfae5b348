/*
 * Binds one GBEvent to a row of the condensed event list. The adapter framework creates the cell
 * in getViewCell, styles it once in initCell, and refills it on each bind in refreshCell.
 * refreshCell shows or hides the thumbnail, title, date, address and buy button from the event
 * data and the section's UI parameters, then sets separators and spacing from the row's adapter
 * position. Besides the event, the only state held is mIsLastInGroup, which must be set through
 * setMIsLastInGroup before refreshCell runs for the group-end styling to take effect.
 */
package com.obvizo.v2.core.events.list.indicator

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedCell.EventListCondensedCellUIParameters
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import kotlin.math.max

/**
 * Indicator of [EventListCondensedCell], handles the preparation of the parameters and the data for the cell
 */
class EventListCondensedIndicator(item: GBEvent) : GBRecyclerViewIndicator<EventListCondensedCell, GBEvent,
        EventListCondensedCell.EventListCondensedCellUIParameters>(item) {
    /**
     * Marks this row as the last of its group. It is read only in refreshCell, where it suppresses
     * the separator and can add a bottom gap. It defaults to false, so no group gap appears unless
     * a caller sets it.
     */
    private var mIsLastInGroup = false

    fun setMIsLastInGroup(mIsLastInGroup: Boolean) {
        this.mIsLastInGroup = mIsLastInGroup
    }

    /**
     * Creates the GBView for this indicator
     * @param context Context
     * @param parent ViewGroup
     * @return GBView?
     */
    override fun getViewCell(context: Context, parent: ViewGroup): EventListCondensedCell? {
        return EventListCondensedCell(context)
    }

    /**
     * Initializes the GBView cell states
     * Applies the UI parameters to the cell
     * @param gbRecyclerViewHolder GBRecyclerViewHolder<EventListCondensedCell>
     * @param uiParameters EventListCondensedCellUIParameters
     */
    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<EventListCondensedCell>,
        uiParameters: EventListCondensedCellUIParameters
    ) {
        gbRecyclerViewHolder.view.initUI(uiParameters)

        // Cells laid out without horizontal margins get a transparent background so they sit
        // directly on the list. This is applied once at init, not on every refresh.
        if (!uiParameters.hasHorizontalMargins()) {
            gbRecyclerViewHolder.view.mCellBackgroundView.bgColor = Color.TRANSPARENT
        }
    }

    /**
     * Refreshes the content of the cell
     * Fills it with data from [objectData], and applies the UI parameters to it
     * @param viewHolder GBRecyclerViewHolder<EventListCondensedCell>
     * @param adapter GBBaseRecyclerAdapter<*>
     * @param uiParameters EventListCondensedCellUIParameters
     * @param position Int
     * @param columnPosition Int
     */
    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<EventListCondensedCell>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: EventListCondensedCellUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        with(viewHolder.view) {
            // Thumb image
            if (uiParameters.mShowThumb) {
                // The thumb container is shown before the load starts and hidden again in
                // onImageFileLoadFailed, so a failed download collapses the space rather than
                // leaving an empty frame. When mShowThumb is false, the thumb visibility is left
                // untouched here.
                if (Utils.isStringValid(objectData.largeThumbnailByDensity)) {
                    getVisibleThumbBackgroundView(uiParameters).visibility = View.VISIBLE

                    GBImageLoader.init().url(objectData.largeThumbnailByDensity)
                        .defaultBitmap(uiParameters.mDefaultBitmap)
                        .displayInto(getVisibleThumbView(uiParameters))
                        .useCache()
                        .noResize()
                        .listener(object : ImageFileListener {
                            override fun onImageFileLoadStarted() {
                            }

                            override fun onImageFileLoadFailed(response: GBImageResponse) {
                                getVisibleThumbBackgroundView(uiParameters).visibility = View.GONE
                            }

                            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                            }

                        })
                        .loadImage()
                } else {
                    // Without a valid URL the container is hidden straight away and no load is
                    // started.
                    getVisibleThumbBackgroundView(uiParameters).visibility = View.GONE
                }
            }

            // Title
            with(mTitleTextView) {
                if (Utils.isStringNonNull(objectData.title)) {
                    visibility = View.VISIBLE
                    // Events available for subscription use the overload that also receives the
                    // title font size; all other events pass only the title.
                    if (objectData.isAvailableForSubscription()) {
                        configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
                    } else {
                        configurePremiumItem(objectData.title)
                    }
                } else {
                    visibility = View.GONE
                }
            }

            // Date
            if (uiParameters.mShowDate) {
                var date = Utils.getEventFormattedHour(objectData, uiParameters.mBulletDisplay)
                mDateContainer.visibility = View.VISIBLE
                // For an all-day, single-day event, the formatted hour is replaced by the all-day
                // label and the date icon is shown. The exception is BulletDisplayType.HOUR, which
                // keeps the formatted hour and hides the icon.
                if (EventUtils.isEventAllDayAndSingleDay(objectData)
                    && uiParameters.mBulletDisplay != SettingsConstants.BulletDisplayType.HOUR
                ) {
                    date = Languages.getEventsAllDay()
                    mDateIconView.visibility = View.VISIBLE
                } else {
                    mDateIconView.visibility = View.GONE
                }
                // If the chosen text is not a valid string, the whole date container is hidden
                // rather than showing an empty label.
                if (Utils.isStringValid(date)) {
                    mDateTextView.text = date
                } else {
                    mDateContainer.visibility = View.GONE
                }
            }
            // Address
            if (uiParameters.mShowAddress && Utils.isStringValid(objectData.address)) {
                mAddressTextView.text = objectData.address
                mAddressContainer.visibility = View.VISIBLE
            } else {
                mAddressContainer.visibility = View.GONE
            }

            val actionButton = mActionButton
            // The buy button needs both a valid shopUrl and the buy-button setting enabled for
            // this section. Its click listener is replaced on every refresh, so it always opens
            // the current objectData's shopUrl even when the view is recycled.
            if (Utils.isStringValid(objectData.shopUrl) && (
                        Settings.getGbsettingsSectionsBuyButtonEnabled(uiParameters.mSectionId))
            ) {
                actionButton.text = Languages.getBuyTicket()
                actionButton.visibility = View.VISIBLE
                actionButton.setOnClickListener {
                    // Actual handling of the action
                    GBLinksManager.instance()
                        .processLink(context as Activity, objectData.shopUrl, uiParameters.mSectionId, false)
                }
            } else {
                actionButton.visibility = View.GONE
            }

            // Spacing / Separators
            if (uiParameters.hasHorizontalMargins()) {
                // With horizontal margins, rows are separated by top spacing instead of separator
                // lines. The first row gets 0; later rows get the larger of the minimum spacing
                // dimension and mMarginLeft. For example, mMarginLeft 24 px with an 8 px minimum
                // gives 24 px.
                applyCellTopSpacing(
                    if (position != 0) {
                        max(
                            resources.getDimensionPixelSize(R.dimen.event_condensed_cell_spacing_minimum),
                            uiParameters.mMarginLeft
                        )
                    } else {
                        0
                    }
                )
                showSeparator(false)
            } else {
                // Without margins, a separator is drawn under every row except the adapter's final
                // item and the last row of a group, where the group gap takes its place.
                showSeparator(
                    (position != adapter.getGBItemsCount() - 1)
                            && !mIsLastInGroup
                )
            }
            // A bottom gap is added only after a group's last row that is not also the final list
            // item. Its size is the larger of the gutter dimension and twice mMarginLeft; for
            // example, a 12 px margin with a 16 px gutter gives 24 px.
            applyBottomSpacing(
                if (mIsLastInGroup && position != adapter.getGBItemsCount() - 1) {
                    max(
                        resources.getDimensionPixelOffset(R.dimen.event_condensed_cell_gutter),
                        uiParameters.mMarginLeft * 2
                    )
                } else {
                    0
                }
            )
        }
    }

    /**
     * Returns the UI parameters for the cell to be used to be initialized with
     * @param sectionId String
     * @return EventListCondensedCellUIParameters?
     */
    override fun getUIParameters(sectionId: String): EventListCondensedCellUIParameters {
        // A new parameter object is generated from sectionId on every call. The adapter then
        // passes it to initCell and refreshCell.
        return EventListCondensedCellUIParameters().generateParameters(sectionId)
    }
}
