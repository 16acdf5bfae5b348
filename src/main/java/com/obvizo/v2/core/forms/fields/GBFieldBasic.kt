package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet

import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

/**
 * Form field where the user types a text: name, mail, phone, website, number, single line or paragraph.
 * The keyboard fits the type of the field; a paragraph spans several lines.
 */
open class GBFieldBasic : GBFieldTextCommon {

    private var mTextWatcher: TextWatcher? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        val fieldType = fieldObjectSettings.fieldType
        textField.viewEditText.inputType = getInputType(fieldType)
        val isParagraph = fieldType == FormsFieldType.PARAGRAPH
        // Only a paragraph is multiline, with at least PARAGRAPH_MIN_LINES (4) lines. Every other
        // type is single line.
        buildTextField(fieldObjectSettings, !isParagraph, PARAGRAPH_MIN_LINES)
    }

    /**
     * Shows [content] in the field
     */
    fun bindData(content: String) {
        // Skipped when the text is unchanged, so binding the same content again does not set the
        // text anew.
        if (textField.text != content) {
            textField.text = content
        }
    }

    /**
     * Sets the watcher of the text of the field, in place of the previous one
     */
    fun setTextWatcher(textWatcher: TextWatcher) {
        // Only one watcher is kept. The previous one leaves the queue first, so calling this on
        // every bind never stacks watchers.
        clearTextWatcher()
        mTextWatcher = textWatcher
        textField.textWatcherQueue.add(textWatcher)
    }

    /**
     * Removes the watcher of the text of the field
     */
    fun clearTextWatcher() {
        // Only the watcher added through setTextWatcher is removed; any other watcher in the queue
        // stays.
        mTextWatcher?.let { textField.textWatcherQueue.remove(it) }
        mTextWatcher = null
    }

    /**
     * PRICE allows decimals but no sign, while NUMBER also allows a minus. Unlisted types get a
     * plain text keyboard that capitalizes sentences.
     */
    private fun getInputType(fieldType: FormsFieldType): Int = when (fieldType) {
        FormsFieldType.NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or
                InputType.TYPE_TEXT_FLAG_CAP_WORDS
        FormsFieldType.MAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        FormsFieldType.PHONE -> InputType.TYPE_CLASS_PHONE
        FormsFieldType.WEBSITE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        FormsFieldType.NUMBER -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or
                InputType.TYPE_NUMBER_FLAG_SIGNED
        FormsFieldType.PRICE -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        FormsFieldType.PARAGRAPH -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    }

    private companion object {
        const val PARAGRAPH_MIN_LINES = 4
    }
}
