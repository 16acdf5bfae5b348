/*
 * Shows a screen where the signed-in user sets or changes their password, styled from per-section
 * settings that are looked up with the section id passed in the launching intent. onCreate reads
 * that id first, because the background, overlay, navbar, field style and save button all read
 * settings keyed by it. setupFields configures the three password fields and hooks the save button
 * to startSave. startSave checks the entries in a fixed order and, when all pass, sends the update
 * through GBApiUserManager and closes the screen on success. onStart and onStop keep a shared
 * application counter in step, so stats tracking stops only when that counter drops to zero.
 */
package com.obvizo.v2.core.users.v1.profile.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings

class ProfileChangePasswordActivity : AppCompatActivity() {

    private val ID = R.layout.profile_change_password_activity
    /**
     * Extra key written by startActivity and read back in onCreate, so both must use this same
     * string.
     */
    private val SECTION_ID_KEY = "sectionId"

    /**
     * Stays null when the intent carries no section id, and is passed unchanged to every Settings
     * lookup.
     */
    private var mSectionId: String? = null

    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mCurrentPasswordField: GBTextField
    private lateinit var mNewPasswordField: GBTextField
    private lateinit var mConfirmPasswordField: GBTextField
    private lateinit var mSaveButton: GBButtonIcon

    /**
     * The slide-in transition is applied only when context is an Activity, because
     * overridePendingTransition exists only on Activity.
     */
    fun startActivity(context: Context, sectionId: String?) {
        val intent = Intent(context, ProfileChangePasswordActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(intent)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation)
        }
    }

    /**
     * Calling overridePendingTransition right after super.finish() replaces the default exit with
     * a top-to-bottom slide that mirrors the opening animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        // Must be read before any of the settings lookups below, since they are all keyed by this
        // id.
        mSectionId = intent.getStringExtra(SECTION_ID_KEY)

        // Init views
        mScrollView = findViewById(R.id.change_password_scroll_view)
        mCurrentPasswordField = findViewById(R.id.current_password_edit)
        mNewPasswordField = findViewById(R.id.new_password_edit)
        mConfirmPasswordField = findViewById(R.id.confirm_password_edit)
        mSaveButton = findViewById(R.id.save_button)

        // Background image
        val backgroundImage: ImageView = findViewById(R.id.change_password_main_background)
        val drawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId))
        backgroundImage.setImageDrawable(drawable)

        // Background gradient or color
        val gradientOrColorDrawable: Drawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        // The gradient or colour goes on the background of the same ImageView, so it fills
        // whatever the image leaves uncovered.
        backgroundImage.background = gradientOrColorDrawable

        // Overlay
        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsOverlaycolor(mSectionId))

        // Apply navbar
        setupNavbar()

        // Margin between navbar and content
        val content: LinearLayout = findViewById(R.id.change_password_container)
        val params: FrameLayout.LayoutParams = content.layoutParams as FrameLayout.LayoutParams
        // Offsets the content by the collapsed navbar height so the first field starts below the
        // navbar; the cast requires the container's parent to be a FrameLayout.
        params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)

        // Setup all editText and button
        setupFields()

    }

    /**
     * Applies the section's field style and RTL flag to each password field, adds the per-field
     * validators and wires the save button. Every call reads settings by mSectionId.
     */
    private fun setupFields() {
        val isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        val mGBSettingsField = Settings.getGbsettingsSectionsField(mSectionId)

        // A user without a password has no current password to enter
        val user = GBAppUser.instance().classicUser
        if (!user.hasPassword()) {
            // The hidden field is still configured below, including a mandatory validator, but
            // startSave never checks it for such users.
            mCurrentPasswordField.visibility = View.GONE
        }

        // Current password field
        mCurrentPasswordField.setGBSettingsField(mGBSettingsField, isRTL)
        mCurrentPasswordField.setTitle(Languages.getOldPassword())
        mCurrentPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mCurrentPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())

        // New password field
        mNewPasswordField.setGBSettingsField(mGBSettingsField, isRTL)
        mNewPasswordField.setTitle(Languages.getNewPassword())
        mNewPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mNewPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())
        // The new password must be non-empty, meet the length rule and contain no whitespace, as
        // checked by the validator classes.
        mNewPasswordField.inputValidators.add(GBPasswordLengthInputValidator())
        mNewPasswordField.inputValidators.add(GBPasswordWhiteSpaceInputValidator())

        // Confirm password field
        mConfirmPasswordField.setGBSettingsField(mGBSettingsField, isRTL)
        mConfirmPasswordField.setTitle(Languages.getConfirm())
        mConfirmPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mConfirmPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())
        mConfirmPasswordField.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        mConfirmPasswordField.inputValidators.add(GBPasswordLengthInputValidator())

        // Save button
        val gbSettingsButton: GBSettingsButton = Settings.getGbsettingsSectionsSaveButton(mSectionId)
        val saveButtonStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(mSaveButton)
        saveButtonStyleHelper.styleButtonWithLevel(1, gbSettingsButton)
        mSaveButton.setText(Languages.getModify())
        mSaveButton.setOnClickListener { startSave() }
    }

    /**
     * Runs the checks in order and stops at the first failure, which shows a toast. For a user who
     * has a password, an empty current field triggers the first branch even if the new passwords
     * also mismatch. New "ab:cd" with confirm "ab:cd" fails the third branch, while "abc" with
     * confirm "abd" reaches the fourth.
     */
    private fun startSave() {
        // If the user has no password yet, no current password is sent
        val currentPassword = if (GBAppUser.instance().classicUser.hasPassword())
                    mCurrentPasswordField.text
                else
                    null
        val newPassword = mNewPasswordField.text
        val confirmPassword = mConfirmPasswordField.text

        // For a user without a password, currentPassword is null and this check is skipped
        // entirely.
        if (GBAppUser.instance().classicUser.hasPassword() && !Utils.isStringValid(currentPassword)) {
            mCurrentPasswordField.forceInputValidation()
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mCurrentPasswordField)
            Toast.makeText(this, Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show()
        } else if (!Utils.isStringValid(newPassword) || !Utils.isStringValid(confirmPassword)) {
            mNewPasswordField.forceInputValidation()
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mNewPasswordField)
            Toast.makeText(this, Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show()
        } else if (Utils.containsWhiteSpace(newPassword) || newPassword.contains(":")) {
            mNewPasswordField.forceInputValidation()
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mNewPasswordField)
            Toast.makeText(this, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show()
        } else if (!newPassword.contentEquals(confirmPassword)) {
            // A mismatch marks only the new-password field as in error and does not force
            // validation on either field.
            mNewPasswordField.setError(true)
            Toast.makeText(this, Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show()
        } else {
            // Sends a null current password for users without one, and closes the screen only when
            // the request succeeds.
            GBApiUserManager.instance().doUpdatePassword(this, currentPassword, newPassword, object: GBApiUserManager.GBApiUserListener {
                override fun onRequestSuccess() {
                    finish()
                }
                override fun onRequestFailed(errorMessage: String) {

                }
            })
        }
    }

    private fun setupNavbar() {
        // The navbar is generated inside navbar_container, and its close button finishes the
        // activity with the custom exit animation.
        val navbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById<ViewGroup>(R.id.navbar_container))
        navbar.setTitle(Languages.getPassword(), true)
        navbar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId)) {
            finish()
        }

        // Navbar collapse on scroll
        NavbarScrollHelper.Builder(navbar)
                .setScrollView(mScrollView)
                .setAnimThreshold(0)
                .build()
    }

    override fun onStart() {
        super.onStart()
        // Each started screen raises the shared counter, and tracking is started here only if it
        // is not already running.
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking()
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // Records a page view on every resume, including each return to this screen, before
        // super.onResume().
        StatsManager.getInstance().trackPageView("UserProfileEdition")
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // The counter is decremented before it is read, so zero means no started screen remains
        // and tracking can stop.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

}
