/*
 * Checks, under Robolectric, how values from assets/settings.json come out of the Settings getters
 * and the settings model classes. It covers a present value against its default, a section or
 * walkthrough-step value against the global one, and form fields looked up by section id and field
 * id. Some checks edit the very section node the getters read, which the override assertions
 * confirm, and restore it in a finally block so later reads see the file's data. Other checks
 * deep-copy a node first, so the shared tree is never changed.
 */
package com.obvizo.v2.data

import android.graphics.Color
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.core.data.models.settings.GBSettingsWalkthroughStep
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules of the settings read from assets/settings.json, through [Settings] and the settings models.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Each pair of calls shows a value read from the section when the key is there and the
     * getter's default when it is not.
     */
    @Test
    fun aSectionValueIsReadWhenPresentElseItsDefault() {
        // present: text, template, colours ("#RRGGBB" and "transparent"), dimensions in dp or px
        assertEquals("Events", Settings.getGbsettingsSectionsTitle("events"))
        assertEquals(SettingsConstants.TemplateType.EVENT_LIST_CONDENSED, Settings.getGbsettingsSectionsTemplate("events"))
        assertEquals(SettingsConstants.BulletDisplayType.START_DATE, Settings.getGbsettingsSectionsBulletDisplay("events"))
        assertEquals(Color.parseColor("#F5F5F5"), Settings.getGbsettingsSectionsListbackgroundcolor("events"))
        assertEquals(Color.TRANSPARENT, Settings.getGbsettingsSectionsBorderColor("events"))
        // The boolean picks pixels over dp, and pixels are dp times the density, rounded. At a
        // density of 2.0, 12 dp would come back as 24.
        val density = RuntimeEnvironment.getApplication().resources.displayMetrics.density
        assertEquals(12, Settings.getGbsettingsSectionsMarginLeft("events", false))
        assertEquals(Math.round(12 * density), Settings.getGbsettingsSectionsMarginLeft("events", true))

        // absent in one section, present in another
        assertEquals(Color.parseColor("#E53935"), Settings.getGbsettingsSectionsDefaultpiniconcolor("maps-split"))
        // Only maps-split has its own pin colour, so maps-visual falls to the getter's default of
        // Color.RED.
        assertEquals(Color.RED, Settings.getGbsettingsSectionsDefaultpiniconcolor("maps-visual"))
        assertFalse(Settings.getGbsettingsSectionsAdsDisabled("events"))

        // an unknown section: every value is its default
        assertEquals("", Settings.getGbsettingsSectionsTitle("no-such-section"))
        assertEquals(SettingsConstants.ModuleType.UNKNOWN, Settings.getGbsettingsSectionsType("no-such-section"))
        assertTrue(Settings.getGbsettingsSectionsShowthumb("no-such-section"))

        // a settings model: the form's checkbox box, its selected state present, its error colour absent
        val checkbox = Settings.getGbsettingsSectionsCheckbox("form")
        assertEquals(Color.parseColor("#1E88E5"), checkbox.selectedState.color.color)
        assertEquals(Color.parseColor("#ea3c2a"), checkbox.errorColor.color)
        assertEquals(GBUIShape.ShapeType.ROUNDED, checkbox.shape.type)
        // without a text font of its own, the box's default font has the box's size
        val largeBox = Settings.getGbsettingsSections("form")!!.path("checkbox").deepCopy<ObjectNode>()
        // The node is a deep copy, so removing textFont here leaves the shared settings alone.
        // Without textFont the box builds a default font, and the "large" size should give it 18.
        largeBox.remove("textFont")
        largeBox.put("size", "large")
        assertEquals(18, GBSettingsSelectionBox(largeBox).textFont.size)
    }

    @Test
    fun aSectionOrStepValueOverridesTheGlobalOne() {
        // no value of its own: the global shape, shadow and direction (the detail shadow falls back twice)
        assertEquals(GBUIShape.ShapeType.ROUNDED, Settings.getGbsettingsSectionsShape("events").type)
        assertEquals(GBUIShadow.ShadowLevels.LEVEL1, Settings.getGbsettingsSectionsShadowWithFallback("events").type)
        assertTrue(Settings.getGbsettingsSectionsDetailShadowWithFallback("events").isEnabled())
        assertFalse(Settings.getGbsettingsSectionsIsrtl("events"))

        // The cast node is the one the getters read, so these edits change what they return until
        // the finally block removes the keys.
        val section = Settings.getGbsettingsSections("events") as ObjectNode
        try {
            section.putObject("shape").put("type", "SHARP")
            section.putObject("shadow").put("enabled", false)
            section.put("isRtl", true)
            assertEquals(GBUIShape.ShapeType.SHARP, Settings.getGbsettingsSectionsShape("events").type)
            // With the section's own shadow disabled, the detail shadow also comes back disabled.
            // So it reads the section shadow before the global one.
            assertFalse(Settings.getGbsettingsSectionsShadowWithFallback("events").isEnabled())
            assertFalse(Settings.getGbsettingsSectionsDetailShadowWithFallback("events").isEnabled())
            assertTrue(Settings.getGbsettingsSectionsIsrtl("events"))
            // other sections keep the global values
            assertEquals(GBUIShape.ShapeType.ROUNDED, Settings.getGbsettingsSectionsShape("podcasts").type)
            // Changes to "events" must not reach other sections, which still resolve to the global
            // shape and direction.
            assertFalse(Settings.getGbsettingsSectionsIsrtl("podcasts"))
        } finally {
            section.remove(listOf("shape", "shadow", "isRtl"))
        }

        // a walkthrough step: its own title font and text, else the walkthrough's values
        val stepNode = Settings.getGbsettingsWalkthroughNode()!!.path("steps")[0].deepCopy<ObjectNode>()
        // A step built from a copied node reads its own keys first and falls back to the
        // walkthrough's values for the rest.
        val plain = GBSettingsWalkthroughStep(stepNode)
        assertEquals("Welcome", plain.title)
        assertEquals(26, plain.titleFont.size)
        assertEquals(Color.WHITE, plain.pagerOnColor)
        stepNode.putObject("titleFont").put("size", 30)
        // The added pager object is empty, and the assertion below expects the white "on" colour
        // to survive. So a missing key inside the step's own pager still falls back.
        stepNode.putObject("pager")
        val own = GBSettingsWalkthroughStep(stepNode)
        assertEquals(30, own.titleFont.size)
        assertEquals(Color.WHITE, own.pagerOnColor)
        // contentAlign was never set on the step, so it comes from the walkthrough.
        assertEquals(SettingsConstants.WalkthroughContentAlign.BOTTOM_CENTER, own.contentAlign)
    }

    @Test
    fun aFormFieldIsReadBySectionAndFieldId() {
        // The first argument is the section id and the second is the field id within that section.
        val name = GBFieldObjectSettings("form", "name")
        assertEquals(FormsFieldType.NAME, name.fieldType)
        assertTrue(name.isRequired)
        // A required field's display title gains " *", while the optional phone field below keeps
        // its plain title.
        assertEquals("Name *", name.displayTitle)
        assertEquals("Your name", name.placeholder)

        val phone = GBFieldObjectSettings("form", "phone")
        assertFalse(phone.isRequired)
        assertEquals("Phone", phone.displayTitle)

        // a field id unknown to the section, or known only in another section
        for (field in listOf(GBFieldObjectSettings("form", "no-such-field"), GBFieldObjectSettings("events", "name"))) {
            // A field id resolves only inside the named section, so "name" under "events" is as
            // unknown as a missing id.
            assertEquals(FormsFieldType.UNKNOWN, field.fieldType)
            assertEquals("", field.displayTitle)
            assertFalse(field.isRequired)
        }

        assertEquals(listOf("Music", "Sports", "Travel"), Settings.getGbsettingsSectionsFieldsChoices("form", "interests"))
        // There is one "0"/"1" flag per choice, in the same order as the choices above, so only
        // "Sports" starts selected.
        assertEquals(listOf("0", "1", "0"), Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray("form", "interests"))
        assertEquals(0, Settings.getGbsettingsSectionsFieldsDefaultchoice("form", "contact-way"))
        // -1 marks a field with no default choice, while 0 above is the first choice's index.
        assertEquals(-1, Settings.getGbsettingsSectionsFieldsDefaultchoice("form", "name"))
        assertEquals("Street address *", Settings.getGbsettingsSectionsFieldsPlaceholderaddress("form", "address", true))
        // The boolean follows the required mark: true gives the starred address placeholder, and
        // false gives the plain city one.
        assertEquals("City", Settings.getGbsettingsSectionsFieldsPlaceholdercity("form", "address", false))
        // The field's file type is read as a FormsFieldFileType value.
        assertEquals(SettingsConstants.FormsFieldFileType.PHOTO, Settings.getGbsettingsSectionsFieldsFiletype("form", "attachment"))
    }
}
