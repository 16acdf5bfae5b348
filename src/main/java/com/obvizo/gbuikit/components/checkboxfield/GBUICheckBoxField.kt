package com.obvizo.gbuikit.components.checkboxfield

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.core.view.children

import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * A list of checkboxes, one for each item text, styled by its [viewStyle].
 */
open class GBUICheckBoxField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Told when the user checks or unchecks a box.
     */
    interface OnCheckedListener {
        fun onCheckedChanged(newCheckboxItem: CheckBox)
    }

    /**
     * The view holding the checkboxes.
     */
    val checkBoxGroupView: LinearLayout = LinearLayout(context).apply {
        orientation = VERTICAL
    }

    var viewStyle: GBUICheckBoxFieldStyle? = null
        set(value) {
            field = value
            // A null style leaves the boxes styled as they were.
            checkBoxes.forEach { value?.applyStyle(it) }
        }

    private var mCheckListener: OnCheckedListener? = null

    /**
     * Read anew on each access, and only the CheckBox children count.
     */
    private val checkBoxes: Sequence<CheckBox>
        get() = checkBoxGroupView.children.filterIsInstance<CheckBox>()

    /**
     * The texts of the checked items, in the list order.
     */
    val listItemsSelected: ArrayList<String>
        get() = checkBoxes.filter { it.isChecked }.mapTo(ArrayList()) { it.text.toString() }

    init {
        orientation = VERTICAL
        addView(checkBoxGroupView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Replaces the checkboxes by one unchecked box for each text of [items].
     */
    fun setCheckBoxItemList(items: ArrayList<String>) {
        // Drops the previous boxes together with their checked states.
        checkBoxGroupView.removeAllViews()

        items.forEachIndexed { index, item ->
            val checkBox = CheckBox(context).apply {
                text = item
                // The listener is read at click time, so one set later still applies. Only user
                // clicks notify, not selectItem.
                setOnClickListener { mCheckListener?.onCheckedChanged(this) }
            }
            viewStyle?.applyStyle(checkBox)

            val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Spacing goes only between boxes: 8 dp above each box but the first.
            if (index > 0) {
                params.topMargin = GBUiUtils.convertDpToPixel(ITEM_SPACING_DP, context)
            }
            checkBoxGroupView.addView(checkBox, params)
        }
    }

    fun setCheckListener(listener: OnCheckedListener?) {
        mCheckListener = listener
    }

    /**
     * Checks the box whose text is [item].
     */
    fun selectItem(item: String) {
        // When texts repeat, only the first box with this text is checked. No match does nothing,
        // and the other boxes keep their state.
        checkBoxes.firstOrNull { it.text.toString() == item }?.isChecked = true
    }

    companion object {
        private const val ITEM_SPACING_DP = 8
    }
}
