/*
 * Checks the profile's forgot-password dialog against the content server rule in three rounds, and
 * their order matters. The nested forgotPassword helper opens the dialog from the profile page,
 * types the address, clears the toasts and presses the positive button. The answer helper then
 * waits for the reply toast. An empty address is refused at once and leaves the dialog open, so it
 * is dismissed before the next round. An unknown address and a known address each close the dialog
 * and get a toast, and the last post body is checked.
 */
package com.obvizo.v2.core.users.fragments

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.idle
import com.obvizo.v2.openFromMoreMenu
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBClassicUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResetPasswordDialogFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private val forgotPath = "/apiv3/users/forgotPassword"

    @Test
    fun theForgotPasswordOfTheProfileRefusesAnEmptyEmailThenPostsTheEmailAndTellsTheAnswer() {
        GBAppUser.instance().updateClassicUser(GBClassicUser())
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        activity.openFromMoreMenu("Profile")
        val profile = activity.supportFragmentManager.findFragmentById(R.id.root_content_frame)!!

        /** Opens the dialog from the profile and sends [email] */
        fun forgotPassword(email: String): ResetPasswordDialogFragment {
            profile.requireView().findViewById<View>(R.id.profile_forgot_password_button).performClick()
            idle()
            // single() fails when the click opened no dialog or left an earlier one attached,
            // which is why the refused dialog is dismissed below.
            val dialog = profile.childFragmentManager.fragments.filterIsInstance<ResetPasswordDialogFragment>().single()
            dialog.requireView().findViewById<EditText>(R.id.mail_edit).setText(email)
            // Cleared before the click, so the latest toast can only come from this submission.
            ShadowToast.reset()
            dialog.requireView().findViewById<Button>(R.id.positive_button).performClick()
            idle()
            return dialog
        }

        fun answer(): String {
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }

        val empty = forgotPassword("")
        assertEquals(Languages.getYourEmailIsInvalid(), ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isAdded)
        empty.dismiss()
        idle()

        assertFalse(forgotPassword("nobody@example.com").isAdded)
        assertEquals("No account uses this email address.", answer())

        forgotPassword("reader@example.com")
        assertEquals("An email has been sent to you to reset your password.", answer())
        // The '@' arrives percent-encoded as %40 in the form body.
        assertEquals("email=reader%40example.com", contentServer.server.lastPostBody(forgotPath))
    }
}
