/*
 * A single toolbar icon button with a numeric badge. The constructor inflates the layout and binds
 * mImageButton and mNumBadge, which CommonToolbarItem declares. initUI then colours the badge,
 * builds two settings-coloured icon bitmaps into a state list and sets the item type.
 * setToolbarListener wires clicks to a callback.
 */
package com.obvizo.v2.core.common.views.grenadine.toolbars

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

class CommonGrenadineListToolbarItem : CommonToolbarItem {
    private val ID = R.layout.common_grenadine_list_toolbar_item

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)
        mImageButton = findViewById(R.id.toolbar_item)
        mNumBadge = findViewById(R.id.badge)
    }
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?) : this(context, null)

    fun initUI(normalIconKey: String, selectedIconKey: String, itemType: ItemType, normalColor: Int,
               selectedColor: Int) {
        // The badge takes the normal icon colour, not the selected one.
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)

        val normalDrawable: Drawable = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalColor))
        val selectDrawable: Drawable = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedColor))

        val drawable = StateListDrawable()
        // The first matching state wins, so a pressed item that is also selected shows the normal
        // icon; the empty state set is the fallback.
        drawable.addState(intArrayOf(android.R.attr.state_pressed), normalDrawable)
        drawable.addState(intArrayOf(android.R.attr.state_selected), selectDrawable)
        drawable.addState(intArrayOf(), normalDrawable)

        setType(itemType)
        mImageButton.setImageDrawable(drawable)
    }

    fun setToolbarListener(listener: (CommonToolbarItem) -> Unit) {
        mImageButton.setOnClickListener {
            // The callback gets this item rather than the inner button, so the caller can read the
            // item's type and selection.
            listener(this)
        }
    }
}
