package com.obvizo.gbuikit.components.dropdown.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2

/**
 * A text field whose value is chosen in a list: a click shows [dropdownItemList] under the field, and
 * the chosen item becomes the [selectedItem].
 */
open class GBUIDropdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBUITextFieldV2(context, attrs, defStyleAttr) {

    /**
     * Told when the user chooses an item, or closes the list without choosing one.
     */
    interface OnItemSelectionListener {
        fun onItemSelected(position: Int, item: String, view: View?)
        fun onNothingSelected()
    }

    /**
     * The items that can be chosen.
     */
    var dropdownItemList: ArrayList<String> = ArrayList()

    /**
     * The chosen item, empty when none is chosen.
     */
    var selectedItem: String
        get() = text
        set(value) {
            text = value
        }

    /**
     * The position of the chosen item in [dropdownItemList], -1 when none is chosen.
     */
    val selectedItemPosition: Int
        get() = dropdownItemList.indexOf(selectedItem)

    /**
     * The box of the field, drawn around the edit text (the title and the helper text are outside it).
     */
    val backgroundView: View
        get() = viewEditText

    private var mItemSelectionListener: OnItemSelectionListener? = null

    init {
        // Not focusable, so a tap opens the list through the click listener instead of the
        // keyboard.
        viewEditText.isFocusable = false
        viewEditText.isCursorVisible = false
        viewEditText.isLongClickable = false
        viewEditText.setOnClickListener { showDropdown() }
        setOnClickListener { showDropdown() }
    }

    fun setOnItemSelectionListener(listener: OnItemSelectionListener?) {
        mItemSelectionListener = listener
    }

    /**
     * Shows the list of items under the field.
     */
    fun showDropdown() {
        if (!isEnabled) {
            return
        }

        // Set by the item click before dismiss, because dismiss runs the dismiss listener, which
        // must then not report that nothing was selected.
        var itemChosen = false
        // A new popup each time, over the items as they are then.
        val popup = ListPopupWindow(context)
        popup.anchorView = viewEditText
        // Modal, so a touch outside closes the list, which is reported as no selection.
        popup.isModal = true
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, dropdownItemList))
        popup.setOnItemClickListener { _, itemView, position, _ ->
            itemChosen = true
            val item = dropdownItemList[position]
            // The text is set before the listener is told, so the listener reads the new
            // selectedItem.
            selectedItem = item
            popup.dismiss()
            mItemSelectionListener?.onItemSelected(position, item, itemView)
        }
        popup.setOnDismissListener {
            if (!itemChosen) {
                mItemSelectionListener?.onNothingSelected()
            }
        }
        popup.show()
    }
}
