/*
 * Wraps the library text field with a style built from a settings field, bottom padding that
 * depends on the layout type and on whether helper text is present, an optional overlay view
 * matched to the edit text, and quieter error handling during forced validation.
 * setGBSettingsField must run first, because it creates the builder that setSingleLine,
 * setMinLines and build act on. Until then those calls do nothing. Padding is recomputed when
 * spacingEnabled changes and after each helper text edit, but only once a layout type is known.
 * Switching isError from false to true triggers warning feedback, except inside
 * forceInputValidation.
 */
package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder.FieldLayoutType
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

/**
 * Use this class instead of [GBUITextFieldV2] so that it fits ObviZo stylekit requirements
 */
class GBTextFieldV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBUITextFieldV2(context, attrs, defStyleAttr) {
    /**
     * Assigned only by initOverlayView and stays null until it runs.
     */
    var overlayView: View? = null

    /**
     * Bottom padding in pixels, computed by updateFieldSpacing and applied only while
     * spacingEnabled is true.
     */
    private var fieldSpacing = 0

    /**
     * The setter is private and nothing in this class assigns it, so it stays TEXT.
     */
    var inputType = InputType.TEXT
        private set

    /**
     * Toggling this reapplies padding at once. Before setGBSettingsField has set a layout type,
     * the toggle has no visible effect.
     */
    var spacingEnabled = false
        set(spacingEnabled) {
            field = spacingEnabled
            updateFieldSpacing()
        }

    /**
     * Null until setGBSettingsField runs, and updateFieldSpacing does nothing while it is null.
     */
    private var currentLayoutType: FieldLayoutType? = null

    private var fieldStyleBuilder: GBUITextFieldStyleBuilder? = null

    /**
     * Cleared only while forceInputValidation runs, so that the isError setter skips feedback
     * during that call.
     */
    private var shouldTriggerAutomaticImmersiveFeedback = true

    /**
     * Adds a view laid over the edit text, with the same bounds
     */
    fun initOverlayView() {
        val view = View(context)
        view.id = View.generateViewId()

        // A zero width combined with the start and end constraints below makes the overlay span
        // the edit text's full width.
        val params = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        addView(view, params)

        val set = ConstraintSet()
        set.clone(set)
        set.connect(view.id, ConstraintSet.START, viewEditText.id, ConstraintSet.START)
        set.connect(view.id, ConstraintSet.END, viewEditText.id, ConstraintSet.END)
        set.connect(view.id, ConstraintSet.TOP, viewEditText.id, ConstraintSet.TOP)
        set.connect(view.id, ConstraintSet.BOTTOM, viewEditText.id, ConstraintSet.BOTTOM)
        // Writes the four constraints onto this layout, which pins the overlay to the edit text on
        // every side.
        set.applyTo(this)

        overlayView = view
    }

    @JvmOverloads
    fun setGBSettingsField(
        gbSettingsField: GBSettingsField,
        isRtl: Boolean = false,
        forceTitleOutStyle: Boolean = false,
        forceTitleInStyle: Boolean = false
    ) {
        // Forced flags override the settings layout, and TITLEOUT wins if both flags are true.
        val layoutType = when {
            forceTitleOutStyle -> FieldLayoutType.TITLEOUT
            forceTitleInStyle -> FieldLayoutType.TITLEIN
            else -> getLayout(gbSettingsField.layout)
        }
        currentLayoutType = layoutType

        // A new builder is made on every call, so single-line and min-lines values set on the
        // earlier builder are lost.
        fieldStyleBuilder =
            GBUITextFieldStyleBuilder(layoutType, this, GBSettingsHelper.buildGBFieldStyleV2(gbSettingsField, layoutType, isRtl))

        // Applies spacing for the new layout type right away, without waiting for a helper text
        // change.
        updateFieldSpacing()
        // Padding depends on whether the helper text is empty, so it is recomputed after each edit
        // of the helper view.
        helperView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable?) {
                updateFieldSpacing()
            }
        })
    }

    /**
     * Any string other than FIELDS_TITLEIN, including unknown values, maps to TITLEOUT.
     */
    fun getLayout(layout: String): FieldLayoutType {
        return when (layout) {
            GBSettingsField.FIELDS_TITLEIN -> FieldLayoutType.TITLEIN
            else -> FieldLayoutType.TITLEOUT
        }
    }

    private fun updateFieldSpacing() {
        currentLayoutType?.let {
            // Spaces between title and EditText/Hint
            fieldSpacing = when (it) {
                FieldLayoutType.TITLEIN -> {
                    if (helperText.isEmpty()) getPx(10)
                    else getPx(18)
                }
                else -> {
                    if (helperText.isEmpty()) getPx(4)
                    else getPx(24)
                }
            }

            applyFieldSpacing()
        }
    }

    private fun applyFieldSpacing() {
        // Keeps the existing left, top and right padding and replaces only the bottom value.
        if (spacingEnabled) setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        else setPadding(paddingLeft, paddingTop, paddingRight, 0)
    }

    fun clearEditTextFocus() {
        clearFocus()
        // Hides the soft keyboard for this view's window, with no extra flags.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Set the field to be single line or not
     * @param isSingleLine Boolean indicating the field to be single line
     */
    fun setSingleLine(isSingleLine: Boolean) {
        // Does nothing until setGBSettingsField has created the builder, and takes effect only on
        // the next build().
        fieldStyleBuilder?.isSingleLine(isSingleLine)
    }

    /**
     * Set the minimum number of lines when in multiline mode
     * @param minLines Int providing the minimum number of lines
     */
    fun setMinLines(minLines: Int) {
        fieldStyleBuilder?.minLines(minLines)
    }

    /**
     * Build the field, once every property needed has been set on the builder
     */
    fun build() {
        // Leaves viewStyle null if setGBSettingsField was never called.
        viewStyle = fieldStyleBuilder?.build()
    }

    /**
     * Clear text from editText
     */
    fun clearTextField() {
        clearEditTextFocus()
        // Focus and keyboard are cleared first, so the text is emptied while the field is
        // unfocused.
        text = ""
    }

    /**
     * Helper to trigger [GBUITextFieldV2.forceInputValidation] without triggering any immersive feedback
     */
    override fun forceInputValidation(): Boolean {
        // Any isError assignment made inside the parent's validation sees this flag as false and
        // gives no feedback.
        shouldTriggerAutomaticImmersiveFeedback = false
        val result = super.forceInputValidation()
        shouldTriggerAutomaticImmersiveFeedback = true
        return result
    }

    override var isError: Boolean
        get() = super.isError
        set(value) {
            // Feedback fires only on a change from false to true. For example, false to true
            // performs feedback, but true to true does not.
            if (shouldTriggerAutomaticImmersiveFeedback && value && !super.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, this)
            }

            super.isError = value
        }

    /**
     * Only TEXT is used within this class.
     */
    enum class InputType {
        TEXT,
        NUMBER,
        PASSWORD,
        SEARCH
    }
}
