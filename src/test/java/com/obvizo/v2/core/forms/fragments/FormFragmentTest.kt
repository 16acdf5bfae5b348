/*
 * Drives the form section end to end. The app starts, the form is opened through a link
 * navigation, each field's cell is reached by scrolling the form's recycler view, and text is
 * typed into the field's edit text. Submitting posts to the test content server, whose recorded
 * bodies and decoded forms are compared with what was typed. The success or error toast shows when
 * the asynchronous send has finished. The position constants depend on the field order given by
 * the form settings, and the first test asserts that order.
 */
package com.obvizo.v2.core.forms.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import androidx.startup.InitializationProvider
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.R as MaterialR
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class FormFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    /**
     * Both are set by openForm, so every helper that reads activity or list must run after it.
     */
    private lateinit var activity: FloatingTabBarRootBrowsingActivity
    private lateinit var list: GBRecyclerView

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app and opens the form section the way a link to it does. */
    private fun openForm() {
        // as Android does at start, run the startup provider of the manifest (it initialises the UI kit)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        // A navigation holding only the section id opens that section the way a link would.
        GBLinkNavigationController.openLinkNavigation(activity, GBLinkNavigation(ObjectMapper().createObjectNode().put("sectionId", "form")))
        idle()
        val form = activity.supportFragmentManager.fragments.filterIsInstance<FormFragment>().single()
        // The form must hold exactly one GBRecyclerView; single fails otherwise.
        list = form.requireView().descendants().filterIsInstance<GBRecyclerView>().single()
    }

    /**
     * Walks the view tree depth first, each view before its children.
     */
    private fun View.descendants(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.descendants() } ?: emptySequence())

    private fun cell(position: Int): View {
        // Off-screen positions have no view holder and the lookup would return null, so the list
        // is scrolled there first.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.texts() = descendants().filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /**
     * The first text field in the cell, which is where these fields take their input.
     */
    private fun textField(position: Int) = cell(position).descendants().filterIsInstance<GBUITextFieldV2>().first()

    private fun type(position: Int, text: String) {
        val field = textField(position)
        field.viewEditText.setText(text)
        // the text field passes the typed text on at the next pre-draw
        field.viewTreeObserver.dispatchOnPreDraw()
    }

    private fun submit() {
        cell(SUBMIT).performClick()
        idle()
    }

    /**
     * Sends run off the main thread, so this polls with real sleeps and looper runs for up to 5
     * seconds, then fails if the condition still does not hold.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    /** The data of the last form that the content server received, as it decoded it */
    private fun postedData(): JsonNode {
        assertTrue(contentServer.server.lastPostBody(FORM_PATH)!!.startsWith("section_id=form&"))
        // The server's decoded forms for the section; the last one is the newest post.
        return contentServer.server.postedForms("form").last()
    }

    private fun typeRequiredFields(message: String) {
        // Name, email and message are the three required fields, and the message is at offset 6.
        type(FIRST_FIELD, "Ada")
        type(FIRST_FIELD + 1, "ada@example.com")
        type(FIRST_FIELD + 6, message)
    }

    @Test
    fun showsEveryFieldOfTheSettingsAndPostsTheValues() {
        openForm()

        // Scrolls to every position so that each cell's class can be read.
        val cells = (0 until list.adapter!!.itemCount).map { cell(it) }
        // There are nineteen cells: the title, the instructions web view, seven basic fields, the
        // break, eight other field types and the submit button, which is why SUBMIT is 18.
        assertEquals(
            listOf("GBFormTitle", "GBFormWebView") + List(7) { "GBFieldBasic" } + listOf("GBFormFieldBreak", "GBFormCheckbox",
                "GBFormFieldRadio", "GBFieldDropdown", "GBFieldDatePicker", "GBFieldTimePicker", "GBFormFieldAddress",
                "GBFieldPrice", "GBFieldFile", "GBFormActionButton"),
            cells.map { it.javaClass.simpleName }
        )
        assertEquals("Contact us", (cell(0) as TextView).text.toString())
        val instructions = cell(1).descendants().filterIsInstance<WebView>().single()
        assertTrue(shadowOf(instructions).lastLoadDataWithBaseURL.data.contains("we answer within two days"))
        val titles = listOf("Name *", "Email *", "Phone", "Website", "Age", "Subject", "Message *", "About you", "Interests",
            "Preferred contact", "Topic", "Date of visit", "Time of visit", "Address", "Budget", "Attachment")
        // Each of the 16 titles is looked up at FIRST_FIELD plus its index, so the break's title
        // "About you" sits between the basic fields and the checkbox.
        titles.forEachIndexed { index, title -> assertTrue(title, cell(FIRST_FIELD + index).texts().contains(title)) }
        assertTrue(cell(SUBMIT).texts().contains("Send"))

        // The quotes in the name check that they reach the posted data unchanged.
        type(FIRST_FIELD, "Ada \"Countess\" Lovelace")
        type(FIRST_FIELD + 1, "ada@example.com")
        type(FIRST_FIELD + 6, "Hello")
        cell(RADIO).descendants().filterIsInstance<RadioButton>().single { it.text == "Phone" }.performClick()
        submit()
        waitFor { contentServer.server.lastPostBody(FORM_PATH) != null }

        val data = postedData()
        assertEquals("Ada \"Countess\" Lovelace", data["name"].asText())
        assertEquals("ada@example.com", data["email"].asText())
        assertEquals("Hello", data["message"].asText())
        // A field left empty is posted as an empty string rather than left out.
        assertEquals("", data["phone"].asText())
        // Fields the test never touches are expected to carry their preset values.
        assertEquals(listOf("Sports"), data["interests"].map { it.asText() })
        assertEquals("Phone", data["contact-way"].asText())
        assertEquals("Question", data["topic"].asText())
        // The date is posted as year-month-day, without leading zeros.
        assertEquals("2026-1-15", data["visit-date"].asText())
        assertEquals("10:30", data["visit-time"].asText())
        assertEquals("fr", data["address"]["country"].asText())
        // once sent, the form is emptied
        waitFor { ShadowToast.getTextOfLatestToast() == Languages.getFormSent() }
        assertEquals("", textField(FIRST_FIELD).text)
    }

    @Test
    fun anEmptyRequiredFieldOrAWrongEmailBlocksTheSubmit() {
        openForm()

        submit()
        // Submitting with nothing typed flags the three required fields and leaves the optional
        // phone field clear.
        assertTrue(textField(FIRST_FIELD).isError)
        assertEquals(Languages.getLanguageString("mandatoryField"), textField(FIRST_FIELD).helperView.text.toString())
        assertTrue(textField(FIRST_FIELD + 1).isError)
        assertFalse(textField(FIRST_FIELD + 2).isError)
        assertTrue(textField(FIRST_FIELD + 6).isError)

        type(FIRST_FIELD, "Ada")
        // An email with no dot after the @ still fails the check, so nothing reaches the server.
        type(FIRST_FIELD + 1, "ada@example")
        type(FIRST_FIELD + 6, "Hello")
        submit()
        assertFalse(textField(FIRST_FIELD).isError)
        assertTrue(textField(FIRST_FIELD + 1).isError)
        assertNull(contentServer.server.lastPostBody(FORM_PATH))

        // a server that does not answer: the values stay for another try
        type(FIRST_FIELD + 1, "ada@example.com")
        // Stopping the server makes the send fail, and the error toast reports it.
        contentServer.server.stop()
        submit()
        waitFor { ShadowToast.getTextOfLatestToast() == Languages.getFormSendError() }
        assertEquals("Ada", textField(FIRST_FIELD).text)
    }

    @Test
    fun aTextOfSeveralLinesIsPostedAsTypedAndDataThatIsNotJsonGetsTheSendError() {
        openForm()

        // The newline and the tab must reach the server unchanged.
        typeRequiredFields("Dear team,\n\tsee you soon")
        submit()
        waitFor { ShadowToast.getTextOfLatestToast() == Languages.getFormSent() }
        assertEquals("Dear team,\n\tsee you soon", postedData()["message"].asText())

        // a form feed is left raw in the data by the form, whose JSON the server then refuses
        typeRequiredFields("Page one\u000Cpage two")
        submit()
        waitFor { ShadowToast.getTextOfLatestToast() == Languages.getFormSendError() }
        // Only the first post was decoded by the server, so the refused one is not counted.
        assertEquals(1, contentServer.server.postedForms("form").size)
    }

    @Test
    fun aDatePickedWestOfUtcIsPostedAsShown() {
        // The default zone is saved so that the finally block can restore it for later tests.
        val zone = TimeZone.getDefault()
        // Los Angeles is behind UTC, so a date handled as UTC midnight would fall on the previous
        // local day. This test checks that the posted day matches the day shown.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            openForm()
            typeRequiredFields("Hello")
            val dateField = cell(DATE).descendants().filterIsInstance<GBFieldDatePicker>().single().dateField
            // The overlay on the date field takes the tap that opens the picker.
            dateField.overlayView!!.performClick()
            idle()
            // the date typed in the picker's text input
            val picker = activity.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single().requireDialog()
            // Switches the picker from the calendar to text input so that a date can be typed.
            picker.findViewById<View>(MaterialR.id.mtrl_picker_header_toggle).performClick()
            idle()
            picker.findViewById<TextInputLayout>(MaterialR.id.mtrl_picker_text_input_date).editText!!.setText("6/25/27")
            picker.findViewById<View>(MaterialR.id.confirm_button).performClick()
            idle()
            assertEquals("Jun 25, 2027", dateField.text)

            submit()
            waitFor { ShadowToast.getTextOfLatestToast() == Languages.getFormSent() }
            // The posted day is the same one shown in the field, not the day before.
            assertEquals("2027-6-25", postedData()["visit-date"].asText())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    private companion object {
        /**
         * The path the form is posted to on the content server.
         */
        const val FORM_PATH = "/apiv3/sections/form/form"
        /**
         * Positions 0 and 1 hold the title and the instructions, so the fields start at 2.
         */
        const val FIRST_FIELD = 2
        /**
         * "Preferred contact" is the tenth field, at offset 9.
         */
        const val RADIO = FIRST_FIELD + 9
        /**
         * "Date of visit" is at offset 11.
         */
        const val DATE = FIRST_FIELD + 11
        /**
         * The submit button is the last of the nineteen cells.
         */
        const val SUBMIT = 18
    }
}
