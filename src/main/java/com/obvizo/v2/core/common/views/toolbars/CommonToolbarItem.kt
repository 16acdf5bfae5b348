package com.obvizo.v2.core.common.views.toolbars

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.obvizo.v2.core.common.views.NumericBadge

/**
 * A button of a toolbar (comment, favorite, share...): an icon, with a badge showing a number.
 * The subclasses inflate their layout and set [mImageButton] and [mNumBadge].
 */
abstract class CommonToolbarItem(context: Context?, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context!!, attrs, defStyle) {

    /**
     * The action of the button.
     */
    enum class ItemType {
        UNKNOWN,
        COMMENT,
        FAVORITE,
        SHARE
    }

    /**
     * Set by subclasses after inflation. It is read before that only through the isInitialized
     * checks below.
     */
    protected lateinit var mImageButton: ImageView

    protected lateinit var mNumBadge: NumericBadge

    /**
     * UNKNOWN until setType is called. Such items are never touched by setShareEnabled.
     */
    private var mType: ItemType = ItemType.UNKNOWN

    /**
     * The action of the button.
     */
    val type: ItemType
        get() = mType

    fun setType(type: ItemType) {
        mType = type
    }

    /**
     * Shows [number] in the badge of the button (hidden when 0).
     */
    fun setBadgeNumber(number: Int) {
        // Throws UninitializedPropertyAccessException if the subclass has not set mNumBadge yet.
        mNumBadge.setNumber(number)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // setSelected can run before a subclass sets mImageButton. Reading the property then would
        // throw.
        if (::mImageButton.isInitialized) {
            mImageButton.isSelected = selected
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (::mImageButton.isInitialized) {
            mImageButton.isEnabled = enabled
        }
    }
}
