/*
 * Inflates a fixed item layout into this RelativeLayout and exposes its background image, icon,
 * title, right separator and bullet counter as read-only references, so callers fill in the item's
 * content from outside.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.BulletCounterView
import com.obvizo.v2.core.common.views.GBTextView

class FloatingTabBarBottomMenuItemView : RelativeLayout {

    private val LAYOUT_ID = R.layout.browsing_floatingtabbar_bottom_item_layout

    lateinit var viewImageBackground : ImageView
        private set
    lateinit var viewImageIcon : ImageView
        private set
    lateinit var viewTextTitle : GBTextView
        private set
    lateinit var viewRightSeparator : FrameLayout
        private set
    lateinit var viewBulletCounter: BulletCounterView
        private set

    /**
     * Inflation attaches the layout directly to this view, so the findViewById lookups below
     * search its children; each id must exist in that layout.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        viewImageBackground = findViewById(R.id.iv_browsing_element_bg)
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon)
        viewTextTitle = findViewById(R.id.tv_browsing_element_title)
        viewRightSeparator = findViewById(R.id.layout_right_separator)
        viewBulletCounter = findViewById(R.id.view_bullet_counter)
    }

    /**
     * The shorter constructors chain down to the three-argument one, so every path inflates and
     * binds the child views.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?) : this(context, null)

    fun initUI() {

    }

}
