/*
 * Builds one toolbar button from an icon, a title and a numeric badge. The icon drawable changes
 * with the pressed and selected states, and the title text and colour change with selection.
 * shouldBeEnabled works as a gate: its setter and the setVisibility override together keep the
 * view gone whenever it is false, whatever visibility callers request. initUI must run before
 * selection means anything, because the titles start empty and the colours start at zero.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.data.SettingsConstants

class CondensedClassicGrenadineToolbarItem : GBLinearLayout
{
    lateinit var mItemIcon : GBImageView
    lateinit var mItemTitle : GBTextView
    lateinit var mNumericBadge: NumericBadge
    // Written by the container's button count, and read there to decide how this single button is
    // configured.
    var mItemType = SettingsConstants.ToolbarButtonType.UNKNOWN
    // When false, the title keeps the normal colour even while selected, though the icon still
    // switches.
    var enableTextColorState = false
    var shouldBeEnabled = false
        set(value)
        {
            // The field is written before visibility so that the override below sees the new
            // value. In the other order, enabling would still resolve to GONE.
            field = value
            visibility = if(value) View.VISIBLE else View.GONE
        }
    private var mNormalColor = 0
    private var mSelectedColor = 0
    private var mTitle = ""
    private var mSelectedTitle = ""

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init
    {
        LayoutInflater.from(context).inflate(R.layout.condensed_classic_grenadine_toolbar_item, this, true)
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_VERTICAL
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mItemIcon = findViewById(R.id.toolbar_item_icon)
        mItemTitle = findViewById(R.id.toolbar_item_title)
        mNumericBadge = findViewById(R.id.toolbar_badge)
        mItemType = SettingsConstants.ToolbarButtonType.UNKNOWN
        // New items start hidden until a container enables them.
        shouldBeEnabled = false
    }

    // selectedTitle defaults to title, so only callers that pass two texts get a title that
    // changes with selection.
    fun initUI(normalIconKey: String, selectedIconKey: String, normalColor: Int, selectedColor: Int, isRTL: Boolean, title: String, selectedTitle: String = title)
    {
        mNumericBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)

        setIsRtl(isRTL)
        mTitle = title
        mSelectedTitle = selectedTitle
        mNormalColor = normalColor
        mSelectedColor = selectedColor

        val iconNormalState = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalColor))
        val iconSelectedState = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedColor))
        val iconDrawable = StateListDrawable()
        // StateListDrawable uses the first matching state, so a pressed item shows the normal icon
        // even while selected. The empty state set is the fallback.
        iconDrawable.addState(intArrayOf(android.R.attr.state_pressed), iconNormalState)
        iconDrawable.addState(intArrayOf(android.R.attr.state_selected), iconSelectedState)
        iconDrawable.addState(intArrayOf(), iconNormalState)
        mItemIcon.setImageDrawable(iconDrawable)

        mItemTitle.run {
            setIsRtl(isRTL)
            setTextColor(normalColor)
            setTextSize(14f)
            text = title
        }
    }

    fun setBadgeNumber(number : Int)
    {
        mNumericBadge.setNumber(number)
    }

    override fun setSelected(selected: Boolean)
    {
        mItemIcon.isSelected = selected
        mItemTitle.run {
            // Before initUI both titles are empty, so selecting the item at that point clears the
            // text.
            text = if(selected) mSelectedTitle else mTitle
            setTextColor(if(selected && enableTextColorState) mSelectedColor else mNormalColor)
        }
        super.setSelected(selected)
    }

    // A disabled item always stays hidden
    override fun setVisibility(visibility: Int)
    {
        super.setVisibility(if(!shouldBeEnabled) View.GONE else visibility)
    }
}
