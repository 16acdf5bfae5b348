/*
 * Checks with Robolectric that the calendar passes the date confirmed in its Material picker to
 * its listener, and that cancelling reports a cancel with no selection. show builds an activity,
 * sets the date, shows the picker and attaches a listener, then drains the main looper so the
 * dialog exists before its buttons are looked up.
 */
package com.obvizo.gbuikit.components.calendar

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class GBUICalendarTest {

    /**
     * Runs every task queued on the main looper, so showing the dialog and click callbacks finish
     * before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private class Listener : GBUICalendar.GBUICalendarListener {
        var selected: Long? = null
        var cancels = 0
        override fun onDateSelected(selection: Long?) { selected = selection }
        override fun onCancel() { cancels++ }
    }

    private fun show(date: Long): Pair<GBUICalendar, Listener> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val listener = Listener()
        val calendar = GBUICalendar().apply {
            setDate(date)
            showCalendar(activity.supportFragmentManager, -1)
            setCalendarListener(listener)
        }
        idle()
        return calendar to listener
    }

    /**
     * The picker is non-null only after show has idled; otherwise the !! throws.
     */
    private fun GBUICalendar.button(id: Int) = materialDatePicker!!.requireDialog().findViewById<View>(id)

    @Test
    fun theDateConfirmedInTheMaterialPickerReachesTheListenerAndCancelIsReported() {
        // Midnight UTC in epoch milliseconds; confirming without picking another day must return
        // exactly this value.
        val date = LocalDate.of(2024, 3, 15).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

        val (calendar, listener) = show(date)
        calendar.button(MaterialR.id.confirm_button).performClick()
        idle()
        assertEquals(date, listener.selected)
        assertEquals(0, listener.cancels)

        // A new calendar and listener, so the cancel count starts at zero and the earlier
        // selection can't leak in.
        val (other, otherListener) = show(date)
        other.button(MaterialR.id.cancel_button).performClick()
        idle()
        assertNull(otherListener.selected)
        assertEquals(1, otherListener.cancels)
    }
}
