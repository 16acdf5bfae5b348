/*
 * Exercises GBCheckboxField with the "form" section's checkbox settings: items are set, the boxes
 * it creates are clicked, and both the listener calls and the selected list are checked. The
 * listener reports boxes in click order, while listItemsSelected follows item order. Selection can
 * also be made by name through selectItem, and replacing the items clears it.
 */
package com.obvizo.v2.core.common.views.checkbox

import android.graphics.Color
import android.widget.CheckBox
import androidx.core.view.children
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldPlainStyle
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GBCheckboxFieldTest {

    @Test
    fun severalItemsCanBeCheckedAndAreListedInTheirOrderInTheSelectedColour() {
        val field = GBCheckboxField(RuntimeEnvironment.getApplication())
        // the form section's checkboxes: filled, selected text in #1E88E5, text in #333333
        field.setGBSettingsField(Settings.getGbsettingsSectionsCheckbox("form"))
        field.setCheckBoxItemList(arrayListOf("Tea", "Coffee", "Milk"))
        val clicked = ArrayList<String>()
        field.setCheckListener(object : GBUICheckBoxField.OnCheckedListener {
            override fun onCheckedChanged(newCheckboxItem: CheckBox) { clicked += newCheckboxItem.text.toString() }
        })
        val boxes = field.checkBoxGroupView.children.filterIsInstance<CheckBox>().toList()
        // These settings select the plain style from the UI kit.
        assertTrue(field.viewStyle is GBUICheckBoxFieldPlainStyle)

        boxes[2].performClick()
        boxes[0].performClick()
        assertEquals(listOf("Milk", "Tea"), clicked)
        assertEquals(listOf("Tea", "Milk"), field.listItemsSelected)
        assertEquals(Color.parseColor("#1E88E5"), boxes[0].currentTextColor)
        // A box that is not checked keeps the normal text colour.
        assertEquals(Color.parseColor("#333333"), boxes[1].currentTextColor)

        field.selectItem("Coffee")
        // A name that is not among the items is ignored.
        field.selectItem("Juice")
        // Clicking a checked box unchecks it, so only "Tea" and "Coffee" stay selected.
        boxes[2].performClick()
        assertEquals(listOf("Tea", "Coffee"), field.listItemsSelected)

        field.setCheckBoxItemList(arrayListOf("Yes"))
        // The previous selection does not carry over to the new items.
        assertEquals(emptyList<String>(), field.listItemsSelected)
    }
}
