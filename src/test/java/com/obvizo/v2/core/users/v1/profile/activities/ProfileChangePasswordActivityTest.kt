/*
 * Checks the password change screen in Robolectric against the content server rule. The @Before
 * step stores a logged-in classic user whose password is set. The save helper fills the three text
 * fields, clicks save and runs the main looper. One test feeds four bad combinations and expects a
 * local refusal toast each time, with no post. The other test replaces the user with one that has
 * no password before building the activity, and expects a post without the current password.
 */
package com.obvizo.v2.core.users.v1.profile.activities

import android.os.Looper
import android.view.View
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.waitUntil
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBClassicUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileChangePasswordActivityTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private val passwordPath = "/apiv3/users/password"

    @Before
    fun logIn() {
        GBAppUser.instance().updateClassicUser(GBClassicUser(id = "7", token = "user-token", email = "a@b.c", passwordSet = true))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun ProfileChangePasswordActivity.save(current: String, new: String, confirm: String) {
        findViewById<GBTextField>(R.id.current_password_edit).text = current
        findViewById<GBTextField>(R.id.new_password_edit).text = new
        findViewById<GBTextField>(R.id.confirm_password_edit).text = confirm
        findViewById<View>(R.id.save_button).performClick()
        idle()
    }

    @Test
    fun badFieldsAreRefusedWithoutARequest() {
        val activity = Robolectric.buildActivity(ProfileChangePasswordActivity::class.java).setup().get()

        // Each row is (current, new, confirm) with its expected toast; for example "secret 12"
        // typed twice is refused for the space, although both fields match.
        val refusals = listOf(
            Triple("", "secret12", "secret12") to Languages.getEnterCurrentPass(),
            Triple("old-pass", "", "secret12") to Languages.getEnterAndConfirmNewPass(),
            Triple("old-pass", "secret 12", "secret 12") to Languages.getSpacesNotAllowed(),
            Triple("old-pass", "secret12", "secret13") to Languages.getPassNotTheSame(),
        )
        for ((fields, message) in refusals) {
            ShadowToast.reset()
            activity.save(fields.first, fields.second, fields.third)
            assertEquals("$fields", message, ShadowToast.getTextOfLatestToast())
        }
        // Gives a request sent by mistake time to reach the server; checking at once could pass
        // while that request is still in flight.
        Thread.sleep(300)
        assertNull(contentServer.server.lastPostBody(passwordPath))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aUserWithoutPasswordSetsOneWithoutTheCurrentPassword() {
        // Set before the activity is built, replacing the @Before user, so the screen starts
        // without a current-password field.
        GBAppUser.instance().updateClassicUser(GBClassicUser(id = "7", token = "user-token", email = "a@b.c", passwordSet = false))
        val activity = Robolectric.buildActivity(ProfileChangePasswordActivity::class.java).setup().get()

        assertEquals(View.GONE, activity.findViewById<GBTextField>(R.id.current_password_edit).visibility)
        activity.save("", "secret12", "secret12")
        waitUntil { contentServer.server.lastPostBody(passwordPath) != null }
        // The body has no currentPassword key, unlike the change made in ProfileFragmentTest by a
        // user whose password is set.
        assertEquals("token=user-token&newPassword=secret12", contentServer.server.lastPostBody(passwordPath))
    }
}
