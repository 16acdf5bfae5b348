/*
 * Exercises GBRadioField. Its style is chosen from the fillStyle in its settings, its buttons are
 * created from a list of labels, and a selection is made either by clicking or by label. Each new
 * selection unchecks the previous one, so only one button is checked at a time.
 */
package com.obvizo.v2.core.common.views.radiobutton

import android.widget.RadioButton
import androidx.core.view.children
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldOutlinedStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GBRadioFieldTest {

    /**
     * Builds settings that hold only the fill style, so each case picks its style by name.
     */
    private fun box(fillStyle: String) = GBSettingsSelectionBox(ObjectMapper().readTree("""{"fillStyle": "$fillStyle"}"""))

    @Test
    fun onlyOneItemIsSelectedAtATime() {
        val field = GBRadioField(RuntimeEnvironment.getApplication())
        field.setGBSettingsField(box("outlined"))
        field.setRadioButtonList(arrayListOf("S", "M", "L"))
        val buttons = field.radioGroup.children.filterIsInstance<RadioButton>().toList()
        assertTrue(field.getViewStyle() is GBUIRadioFieldOutlinedStyle)
        // Before any selection the text is empty, not null.
        assertEquals("", field.selectedRadioText)

        buttons[0].performClick()
        buttons[2].performClick()
        assertEquals("L", field.selectedRadioText)
        assertEquals(listOf(false, false, true), buttons.map { it.isChecked })

        field.selectRadioButton("M")
        // A label that matches no button leaves the current selection as it is.
        field.selectRadioButton("XL")
        assertEquals("M", field.selectedRadioText)
        assertEquals(listOf(false, true, false), buttons.map { it.isChecked })

        // a fill style the kit doesn't know gives no style
        val other = GBRadioField(RuntimeEnvironment.getApplication()).apply { setGBSettingsField(box("dotted")) }
        assertNull(other.getViewStyle())
    }
}
