package com.obvizo.v2.core.users.v1.profile.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBClassicUser
import com.obvizo.v2.core.users.fragments.ResetPasswordDialogFragment
import com.obvizo.v2.core.users.v1.profile.activities.ProfileChangePasswordActivity
import com.obvizo.v2.data.Settings

/**
 * Screen of a user section. Logged out: the login form (email, password) of the users API and the link that asks
 * for a new password. Logged in: the user's name and email, the change of password and the logout. It is shown
 * again at each change of the user.
 */
class ProfileFragment : SimpleNavbarFragment() {

    companion object {
        private const val RESET_PASSWORD_TAG = "resetPassword"

        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * Creates a new fragment whose bundle holds the section id and the subsection index.
         */
        @JvmStatic
        fun newInstance(sectionId: String, subsectionIndex: Int): ProfileFragment {
            val fragment = ProfileFragment()
            // The section id and subsection index are read back from this bundle.
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

    private lateinit var mContainer: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()
        val padding = resources.getDimensionPixelSize(R.dimen.common_padding)

        mContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The top padding adds the height under the navbar, so the first row starts below the
            // navbar.
            setPadding(padding, mUnderNavbarHeight + padding, padding, padding)
        }
        val scrollView = ScrollView(context).apply {
            addView(mContainer, ViewGroup.LayoutParams(MATCH, WRAP))
        }
        contentView.addView(scrollView, ViewGroup.LayoutParams(MATCH, MATCH))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData gives its current value when the view starts, so the screen is built once then,
        // and again at each user update. The value itself is ignored.
        GBAppUser.instance().onUserUpdateLiveData().observe(viewLifecycleOwner) { showUser() }
    }

    private fun showUser() {
        // Each change rebuilds every row, so text typed in the login form is lost.
        mContainer.removeAllViews()
        if (GBAppUser.instance().isValidClassicUser) {
            showAccount()
        } else {
            showLoginForm()
        }
    }

    private fun showLoginForm() {
        val context = requireContext()
        // [addTextField] joins the variation with TYPE_CLASS_TEXT.
        val emailField = addTextField(R.id.profile_email_edit, Languages.getEmailPlaceholder(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val passwordField = addTextField(R.id.profile_password_edit, Languages.getPassword(), InputType.TYPE_TEXT_VARIATION_PASSWORD)

        val loginButton = GBButtonIcon(context).apply {
            id = R.id.profile_login_button
            GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonWithLevel(1, Settings.getGbsettingsSectionsSaveButton(mSectionId))
            setText(Languages.getLogin())
            setOnClickListener {
                // No listener is needed. A successful login updates the user, which rebuilds this
                // screen, and failures are shown as a toast by the manager.
                GBApiUserManager.instance().doLogin(context, emailField.text, passwordField.text, null)
            }
        }
        addRow(loginButton)

        addRow(Button(context).apply {
            id = R.id.profile_forgot_password_button
            text = Languages.getForgotPassword()
            setOnClickListener {
                ResetPasswordDialogFragment.newInstance().show(childFragmentManager, RESET_PASSWORD_TAG)
            }
        })
    }

    private fun showAccount() {
        val context = requireContext()
        val user = GBAppUser.instance()

        addRow(GBTextView(context).apply {
            id = R.id.profile_name
            setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId))
            text = user.displayName
        })
        addRow(GBTextView(context).apply {
            id = R.id.profile_email
            setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId))
            text = user.email
        })

        addRow(Button(context).apply {
            id = R.id.profile_change_password_button
            text = Languages.getChangePassword()
            setOnClickListener { ProfileChangePasswordActivity().startActivity(context, mSectionId) }
        })
        addRow(Button(context).apply {
            id = R.id.profile_logout_button
            text = Languages.getLogout()
            // An empty user has no token, so it is invalid. Storing it logs out, sends LOGGEDOUT
            // and brings back the login form.
            setOnClickListener { GBAppUser.instance().updateClassicUser(GBClassicUser()) }
        })
    }

    private fun addTextField(id: Int, title: String, inputVariation: Int): GBTextField {
        val field = GBTextField(requireContext()).apply {
            this.id = id
            setGBSettingsField(Settings.getGbsettingsSectionsField(mSectionId), Settings.getGbsettingsSectionsIsrtl(mSectionId))
            setTitle(title)
            simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or inputVariation
        }
        addRow(field)
        return field
    }

    private fun addRow(view: View) {
        val params = LinearLayout.LayoutParams(MATCH, WRAP)
        // The margin goes only between rows, never above the first one.
        if (mContainer.childCount > 0) {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.common_padding)
        }
        mContainer.addView(view, params)
    }
}
