/*
 * Builds one toolbar button made of an image button and a numeric badge, both taken from an
 * inflated layout into inherited fields. `initUI` colours the normal and selected icons from
 * settings keys and joins them into a state-list drawable. It also tags the item with its type.
 * `setToolbarListener` sends image-button clicks to the caller with the item itself as the
 * argument. `initUI` must run before the icon or badge style appear, because the constructor only
 * looks up the views.
 */
package com.obvizo.v2.core.sounds.list.views.toolbar

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

/**
 * Toolbar element ItemView for GrenadineCell
 */
class SoundListGrenadineToolbarItem : CommonToolbarItem {

    private val ID = R.layout.sound_grenadine_toolbar_item

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(ID, this, true)
        mImageButton = findViewById(R.id.toolbar_item)
        mNumBadge = findViewById(R.id.badge)
    }

    /**
     * The badge takes `normalColor`, while the icon uses `normalColor` or `selectedColor`
     * depending on the view's state.
     */
    fun initUI(normalIconKey: String, selectedIconKey: String, itemType: ItemType, normalColor: Int, selectedColor: Int) {
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)

        val backgroundActiveBitmap = UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalColor)
        val backgroundActiveDrawable = BitmapDrawable(resources, backgroundActiveBitmap)

        val backgroundSelectedBitmap = UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedColor)
        val backgroundSelectedDrawable = BitmapDrawable(resources, backgroundSelectedBitmap)

        // A state list uses the first entry whose states match. A view that is both pressed and
        // selected therefore shows the normal icon, and the empty set added last matches every
        // other state.
        val backgroundSelector = StateListDrawable()
        backgroundSelector.addState(intArrayOf(android.R.attr.state_pressed), backgroundActiveDrawable)
        backgroundSelector.addState(intArrayOf(android.R.attr.state_selected), backgroundSelectedDrawable)
        backgroundSelector.addState(intArrayOf(), backgroundActiveDrawable)

        this.setType(itemType)

        mImageButton.setImageDrawable(backgroundSelector)
    }

    fun setToolbarListener(listener: (commonToolbarItem: CommonToolbarItem) -> Unit) {
        // The listener receives this item rather than the inner button, so the handler can use the
        // item's type and selected state.
        mImageButton.setOnClickListener { listener(this) }
    }
}
