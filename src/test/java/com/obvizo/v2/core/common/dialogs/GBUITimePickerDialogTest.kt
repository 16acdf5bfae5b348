/*
 * Checks the time picker dialog on a bare AppCompatActivity under Robolectric. show() builds a
 * dialog whose listener appends each picked hour and minutes to picked, presets 14:35 and shows
 * it. wheels() returns the NumberPicker children of the GBUITimePicker in layout order. The test
 * reads hour and minutes from the first two wheels and confirms once, then cancels on a second
 * dialog.
 */
package com.obvizo.v2.core.common.dialogs

import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.v2.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class GBUITimePickerDialogTest {

    /**
     * Shared by both dialogs of a test, so its size counts every confirmation made.
     */
    private val picked = ArrayList<Pair<Int, Int>>()

    private fun show(): GBUITimePickerDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Calendar months count from 0, so 2 is March; only the hour 14 and the minute 35 are read
        // back.
        val time = Calendar.getInstance().apply { set(2024, 2, 15, 14, 35) }.timeInMillis
        val dialog = GBUITimePickerDialog(activity, object : GBUITimePickerDialog.OnTimeSelectedListener {
            override fun onTimeSelected(hour: Int, minutes: Int) { picked += hour to minutes }
        })
        dialog.setDefaultSelectedTime(time)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun GBUITimePickerDialog.wheels() =
        findViewById<GBUITimePicker>(R.id.time_picker).children.filterIsInstance<NumberPicker>().toList()

    @Test
    fun theDialogOpensOnTheDefaultTimeAndOkSendsThePickedTimeWhileCancelSendsNothing() {
        val dialog = show()
        val wheels = dialog.wheels()
        assertEquals(listOf(14, 35), wheels.take(2).map { it.value })
        // The third wheel is hidden in this dialog.
        assertEquals(View.GONE, wheels[2].visibility)

        // Only the minutes wheel is changed, so the confirmation must send the hour 14 with the
        // minute 50.
        wheels[1].value = 50
        dialog.findViewById<View>(R.id.timepicker_confirm_button).performClick()
        assertEquals(listOf(14 to 50), picked)
        assertFalse(dialog.isShowing)

        val other = show()
        other.findViewById<View>(R.id.timepicker_cancel_button).performClick()
        // Cancel adds nothing: the list still holds the single pair from the first dialog.
        assertEquals(1, picked.size)
        assertFalse(other.isShowing)
    }
}
