package com.obvizo.gbuikit.components.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.view.children

import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * A group of radio buttons, one for each item text, styled by its view style.
 */
open class GBUIRadioField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The group holding the radio buttons.
     */
    val radioGroup: RadioGroup = RadioGroup(context).apply {
        orientation = RadioGroup.VERTICAL
    }

    private var mViewStyle: GBUIRadioFieldStyle? = null

    private val radioButtons: Sequence<RadioButton>
        get() = radioGroup.children.filterIsInstance<RadioButton>()

    /**
     * The text of the selected button, empty when none is selected.
     */
    val selectedRadioText: String
        get() = radioButtons.firstOrNull { it.isChecked }?.text?.toString() ?: ""

    init {
        orientation = VERTICAL
        addView(radioGroup, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getViewStyle(): GBUIRadioFieldStyle? = mViewStyle

    fun setViewStyle(viewStyle: GBUIRadioFieldStyle?) {
        mViewStyle = viewStyle
        // A null style leaves the buttons styled as they were.
        radioButtons.forEach { viewStyle?.applyStyle(it) }
    }

    /**
     * Replaces the buttons by one unselected button for each text of [items].
     */
    fun setRadioButtonList(items: ArrayList<String>) {
        // Drops the previous buttons and the selection.
        radioGroup.removeAllViews()

        items.forEachIndexed { index, item ->
            val radioButton = RadioButton(context).apply {
                // RadioGroup selects by id, so each button needs its own.
                id = generateViewId()
                text = item
            }
            mViewStyle?.applyStyle(radioButton)

            // RadioGroup params, as the buttons are children of the group.
            val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (index > 0) {
                // Spacing goes only between buttons: 8 dp above each button but the first.
                params.topMargin = GBUiUtils.convertDpToPixel(ITEM_SPACING_DP, context)
            }
            radioGroup.addView(radioButton, params)
        }
    }

    /**
     * Selects the button whose text is [item].
     */
    fun selectRadioButton(item: String) {
        // Checks the first button with this text, and the group unchecks the previous one. No
        // match keeps the current selection.
        radioButtons.firstOrNull { it.text.toString() == item }?.let { radioGroup.check(it.id) }
    }

    companion object {
        private const val ITEM_SPACING_DP = 8
    }
}
