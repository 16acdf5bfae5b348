/*
 * Walks one user session through the profile page reached from the More menu, with replies from
 * the content server rule. logIn fills the email and password fields and clicks without waiting,
 * so each step afterwards waits on a toast or on the profile_name view. After a wrong login and
 * then a right one, the page shows the account. The change-password button's intent is caught and
 * its activity is built by hand: a wrong current password keeps it open and the right one finishes
 * it. Logout then brings back the login form.
 */
package com.obvizo.v2.core.users.v1.profile.fragments

import android.view.View
import android.widget.TextView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.idle
import com.obvizo.v2.openFromMoreMenu
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBClassicUser
import com.obvizo.v2.core.users.v1.profile.activities.ProfileChangePasswordActivity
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

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    /** Waits for a toast and tells its text */
    private fun toast(): String? {
        // Polls because the toast follows a server reply; the caller resets ShadowToast before
        // acting, or an older toast would be returned at once.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aUserLogsInFromTheMoreMenuChangesThePasswordAndLogsOut() {
        GBAppUser.instance().updateClassicUser(GBClassicUser())
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        activity.openFromMoreMenu("Profile")
        val profile = activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) as ProfileFragment
        // The same root view is searched after login and after logout, so both states are looked
        // up inside it.
        val page = profile.requireView()

        fun logIn(password: String) {
            ShadowToast.reset()
            page.findViewById<GBTextField>(R.id.profile_email_edit).text = "reader@example.com"
            page.findViewById<GBTextField>(R.id.profile_password_edit).text = password
            page.findViewById<View>(R.id.profile_login_button).performClick()
        }
        logIn("wrong-pass")
        assertEquals("The email or the password is wrong.", toast())
        // No profile_name view exists while logged out, so findViewById gives null.
        assertNull(page.findViewById(R.id.profile_name))

        logIn("old-pass")
        waitUntil { page.findViewById<TextView>(R.id.profile_name) != null }
        assertEquals("Mara Velez", page.findViewById<TextView>(R.id.profile_name).text.toString())
        assertEquals("reader@example.com", page.findViewById<TextView>(R.id.profile_email).text.toString())
        assertEquals(UserEventType.LOGGEDIN, GBApiUserHelper.getUserEventType())

        // the change of password, for the section of the profile: the stand-in checks the current password
        page.findViewById<View>(R.id.profile_change_password_button).performClick()
        // Robolectric records the started intent without launching it; the test pops it here and
        // builds the activity from it below, so the extras reach that activity.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileChangePasswordActivity::class.java.name, intent.component!!.className)
        assertEquals("profile", intent.getStringExtra("sectionId"))
        val changePassword = Robolectric.buildActivity(ProfileChangePasswordActivity::class.java, intent).setup().get()
        fun save(current: String): String? {
            ShadowToast.reset()
            changePassword.findViewById<GBTextField>(R.id.current_password_edit).text = current
            changePassword.findViewById<GBTextField>(R.id.new_password_edit).text = "secret12"
            changePassword.findViewById<GBTextField>(R.id.confirm_password_edit).text = "secret12"
            changePassword.findViewById<View>(R.id.save_button).performClick()
            return toast()
        }
        assertEquals("The current password is wrong.", save("wrong-pass"))
        assertFalse(changePassword.isFinishing)
        assertEquals("Your password has been changed.", save("old-pass"))
        // Only the successful change finishes the activity.
        assertTrue(changePassword.isFinishing)
        // Unlike a user without a password, this body carries currentPassword between the token
        // and the new password.
        assertEquals("token=user-token&currentPassword=old-pass&newPassword=secret12",
            contentServer.server.lastPostBody("/apiv3/users/password"))

        page.findViewById<View>(R.id.profile_logout_button).performClick()
        idle()
        // isShown is true only when the button and all its ancestors are visible.
        assertTrue(page.findViewById<View>(R.id.profile_login_button).isShown)
        assertEquals(UserEventType.LOGGEDOUT, GBApiUserHelper.getUserEventType())
    }
}
