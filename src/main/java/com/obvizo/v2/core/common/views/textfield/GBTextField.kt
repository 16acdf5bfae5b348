package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.v2.core.data.models.settings.GBSettingsField

/**
 * A text field styled by a [GBSettingsField]: a title, an edit text checked by [inputValidators] and an error
 * shown under it. It holds a [GBTextFieldV2] which it builds as soon as its field settings are given.
 */
class GBTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created once, so the text, validators and edit text exist before any field settings are
     * given.
     */
    private val mField = GBTextFieldV2(context)

    /**
     * The edit text in which the text is typed
     */
    val simpleEditText: GBUISimpleEditText
        get() = mField.viewEditText

    /**
     * The checks of the typed text
     */
    val inputValidators: GBUIInputValidatorHandler
        get() = mField.inputValidators

    /**
     * The typed text
     */
    var text: String
        get() = mField.text
        set(value) {
            mField.text = value
        }

    init {
        // Full width; the height follows the field.
        addView(mField, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Styles the field with the given field settings and builds it
     */
    @JvmOverloads
    fun setGBSettingsField(gbSettingsField: GBSettingsField, isRtl: Boolean = false) {
        // The style must be given before build. Each call rebuilds the field with the new
        // settings.
        mField.setGBSettingsField(gbSettingsField, isRtl)
        mField.build()
    }

    fun setTitle(title: String) {
        mField.title = title
    }

    /**
     * Shows or hides the error of the field
     */
    fun setError(isError: Boolean) {
        mField.isError = isError
    }

    /**
     * Checks the typed text with [inputValidators] and shows the error found, if any
     * @return true when the text has an error
     */
    fun forceInputValidation(): Boolean = mField.forceInputValidation()
}
