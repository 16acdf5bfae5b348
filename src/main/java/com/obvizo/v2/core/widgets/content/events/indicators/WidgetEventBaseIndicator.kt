package com.obvizo.v2.core.widgets.content.events.indicators

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent
import com.obvizo.v2.data.SettingsConstants
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Indicator of a widget cell of an event: before each refresh it works out the texts of the date bullet
 * of the event (day, month, "now" mention) and its hours, as the date bullet display of the widget wants them.
 */
abstract class WidgetEventBaseIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    /** How the date bullet shows the date of the event. */
    protected var mBulletDisplay: SettingsConstants.BulletDisplayType =
        WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetItem.widgetId)

    /** The day of the month of the event, "" without a date. */
    protected var dayEvent: String = ""

    /** The short month of the event, "" without a date. */
    protected var monthEvent: String = ""

    /** The "now" mention of a current event, "" otherwise. */
    protected var timeText: String = ""

    /** The hours of the event, "" for an all day event. */
    protected var eventTime: String = ""

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: CommonListCellBaseUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        // The base refresh runs first. The texts below are worked out again on every refresh, so
        // they follow the current date and time.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val event = (widgetItem as GBWidgetEvent).gbEvent
        val date = event.dateObject
        // Both texts use the device's default locale, e.g. 5 March gives "05" and that locale's
        // short month name. With no date, both stay empty.
        dayEvent = date?.let { SimpleDateFormat("dd", Locale.getDefault()).format(it) } ?: ""
        monthEvent = date?.let { SimpleDateFormat("MMM", Locale.getDefault()).format(it) } ?: ""
        // The "now" mention needs both the NOW_MENTION bullet display and an event that is current
        // or starts today. Otherwise it is empty.
        timeText = if (mBulletDisplay == SettingsConstants.BulletDisplayType.NOW_MENTION && Utils.isEventCurrentOrStartingToday(event)) {
            Languages.now
        } else {
            ""
        }
        eventTime = Utils.getEventFormattedHour(event, mBulletDisplay)
    }
}
