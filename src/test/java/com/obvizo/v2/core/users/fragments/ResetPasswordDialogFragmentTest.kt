package com.obvizo.v2.core.users.fragments

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.core.data.languages.Languages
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
class ResetPasswordDialogFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private val forgotPath = "/apiv3/users/forgotPassword"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anEmptyEmailIsRefusedThenAnEmailIsPostedAndTheDialogCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ResetPasswordDialogFragment.newInstance()
        dialog.show(activity.supportFragmentManager, "reset")
        idle()
        val view = dialog.requireView()

        view.findViewById<Button>(R.id.positive_button).performClick()
        idle()
        assertEquals(Languages.getYourEmailIsInvalid(), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isAdded)

        view.findViewById<EditText>(R.id.mail_edit).setText("reader@example.com")
        view.findViewById<Button>(R.id.positive_button).performClick()
        idle()
        assertFalse(dialog.isAdded)

        val deadline = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() == Languages.getYourEmailIsInvalid() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertEquals("email=reader%40example.com", contentServer.server.lastPostBody(forgotPath))
        assertEquals("An email has been sent to you to reset your password.", ShadowToast.getTextOfLatestToast())
    }
}
