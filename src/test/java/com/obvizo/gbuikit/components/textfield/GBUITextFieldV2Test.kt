/*
 * Drives a title-in text field, built from JSON settings, through focus, completion, clearing,
 * disabling and a failed check, reading its border colour, title offset and helper text. field()
 * lays the field out above a plain EditText that can take focus away, then builds it. Each step
 * ends with an idle, so queued focus and state work has run before the asserts.
 */
package com.obvizo.gbuikit.components.textfield

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2.States
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldV2TitleInStyle
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GBUITextFieldV2Test {

    // a title-in field whose border colour tells its state
    private val settings = """{"layout": "titleIn", "errorColor": "#FF0000", "border": {"color": "#111111", "size": 1},
        "focus": {"border": {"color": "#222222", "size": 2}}, "complete": {"border": {"color": "#333333", "size": 1}},
        "disabled": {"border": {"color": "#444444", "size": 1}}}"""

    /**
     * A second focusable view: focusing it is how the tests move focus out of the field.
     */
    private lateinit var other: EditText

    /**
     * Runs queued tasks and also those delayed up to one second, so short delayed work finishes
     * too.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The style handles a text change on the next frame (a layout pass here, as nothing is drawn). */
    private fun GBTextFieldV2.nextFrame() {
        requestLayout()
        idle()
    }

    private fun field(): GBTextFieldV2 {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val field = GBTextFieldV2(activity)
        other = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(field)
            addView(other)
        })
        field.setGBSettingsField(GBSettingsField(ObjectMapper().readTree(settings)))
        field.title = "Name"
        field.hint = "Your name"
        field.build()
        idle()
        return field
    }

    /**
     * The border colour the background helper draws, which each state sets from its own settings.
     */
    private fun GBTextFieldV2.border() = backgroundHelper.borderColor

    @Test
    fun focusCompleteAndDisabledStatesChangeTheLookAndMoveTheTitle() {
        val field = field()
        // Records each state change as an old and new state id, to check the whole sequence at the
        // end.
        val changes = ArrayList<Pair<Int, Int>>()
        field.onStateChangeListener = object : GBUITextFieldV2.OnStateChangeListener {
            override fun onStateChanged(oldState: Int, newState: Int) { changes += oldState to newState }
        }
        val style = field.viewStyle as GBUITextFieldV2TitleInStyle
        // Before any focus the field is inactive, with the base border and the title at zero
        // offset.
        assertEquals(States.INACTIVE.ordinal, field.stateController.currentStateId)
        assertEquals(Color.parseColor("#111111"), field.border())
        assertEquals(0f, style.titleInTranslationY)

        field.viewEditText.requestFocus()
        idle()
        assertEquals(Color.parseColor("#222222"), field.border())
        // the title goes up out of the text, which the hint then shows
        assertTrue(style.titleInTranslationY < 0f)
        assertEquals(View.VISIBLE, field.viewHint.visibility)

        // Typing text and then moving focus away makes the field complete: its own border, and the
        // title stays raised because text is present.
        field.viewEditText.setText("Ann")
        other.requestFocus()
        idle()
        assertEquals(Color.parseColor("#333333"), field.border())
        assertTrue(style.titleInTranslationY < 0f)

        // Text set through the property takes effect only on the next frame; empty text brings
        // back the inactive border and lowers the title.
        field.text = ""
        field.nextFrame()
        assertEquals(Color.parseColor("#111111"), field.border())
        assertEquals(0f, style.titleInTranslationY)

        // Disabling applies at once, with no idle, and gives the disabled border.
        field.isEnabled = false
        assertEquals(Color.parseColor("#444444"), field.border())
        // By position in States, the changes go from the first to the second, the second to the
        // third, the third back to the first, then the first to the fourth: focus, blur with text,
        // clearing, disabling.
        val s = States.entries.map { it.ordinal }
        assertEquals(listOf(s[0] to s[1], s[1] to s[2], s[2] to s[0], s[0] to s[3]), changes)
    }

    @Test
    fun aFailedCheckShowsItsErrorInTheErrorColourUntilAValidTextIsTyped() {
        val field = field()
        field.helperText = "Letters only"
        // The response's first value is true when the input holds a digit, and the field then
        // shows an error, as the asserts after Ann2 show.
        field.inputValidators.add(object : GBUIInputValidator {
            override fun validate(input: String) =
                GBUIValidatorResponse(input.any { it.isDigit() }, "No digits")
        })

        field.viewEditText.requestFocus()
        field.viewEditText.setText("Ann2")
        other.requestFocus()
        idle()
        assertTrue(field.isError)
        assertEquals("No digits", field.helperView.text.toString())
        // The settings' error colour, #FF0000, replaces the border and parses to Color.RED.
        assertEquals(Color.RED, field.border())

        // A text with no digit clears the error on the next frame, brings back the helper text and
        // shows the complete border, since focus is elsewhere.
        field.viewEditText.setText("Ann")
        field.nextFrame()
        assertTrue(!field.isError)
        assertEquals("Letters only", field.helperView.text.toString())
        assertEquals(Color.parseColor("#333333"), field.border())
    }
}
