/*
 * Shows a full-screen dialog that asks for an email address and starts a password reset.
 * `onCreateDialog` removes the title and makes the window background transparent. `onStart`
 * stretches the window to fill the screen, so only the layout's white root is visible.
 * `onViewCreated` fills in the texts and wires the buttons. The OK button checks the input with
 * `Utils.isStringValid`; if it passes, the reset request is sent and the dialog closes at once
 * without waiting for any result. If it fails, the dialog stays open and shows field feedback and
 * a toast.
 */
package com.obvizo.v2.core.users.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.Settings

class ResetPasswordDialogFragment : DialogFragment() {

    companion object {

        fun newInstance(): ResetPasswordDialogFragment {
            return ResetPasswordDialogFragment()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewGroup? {
        // The view is not attached here because the dialog framework adds it to the dialog's
        // window itself.
        return inflater.inflate(R.layout.reset_password_dialog_fragment, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val resetPasswordDialogFragment = view.findViewById(R.id.reset_password_dialog_fragment) as GBConstraintLayout
        val messageTextView = view.findViewById(R.id.tv_message) as GBTextView
        val editText = view.findViewById(R.id.mail_edit) as EditText
        val positiveButton = view.findViewById(R.id.positive_button) as Button
        val negativeButton = view.findViewById(R.id.negative_button) as Button

        // Text direction comes from the global settings, not from the device locale.
        resetPasswordDialogFragment.setIsRtl(Settings.getGbsettingsIsrtl())
        resetPasswordDialogFragment.setBackgroundColor(Color.WHITE)

        messageTextView.text = Languages.getPleaseEnterEmail()
        editText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        editText.maxLines = 1
        editText.hint = Languages.getEmailPlaceholder()
        editText.requestFocus()

        positiveButton.text = Languages.getOk()
        positiveButton.setOnClickListener {
            val email = editText.text.toString()
            if (Utils.isStringValid(email)) {
                // The third argument is `null`, and the dialog is dismissed right after the call,
                // so any later response is not handled by this fragment.
                GBApiUserManager.instance().doForgotPassword(requireContext(), email, null)
                dismiss()
            } else {
                // The dialog stays open, so the user can correct the address and press OK again.
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, editText)
                Toast.makeText(requireContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show()
            }
        }

        negativeButton.text = Languages.getCancel()
        negativeButton.setOnClickListener { dismiss() }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This runs in `onCreateDialog`, before the content view is set on the window, which is
        // when a window feature can still be requested.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The transparent background keeps the window's default frame from showing around the
        // layout.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // This runs in `onStart`, when the dialog's window exists, and it makes the window fill
        // the screen instead of wrapping its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
