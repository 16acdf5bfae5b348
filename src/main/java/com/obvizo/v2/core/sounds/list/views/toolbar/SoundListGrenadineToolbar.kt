/*
 * Shows a comment button and a bookmark button inside one row container, and configures each one
 * from the section's settings. The constructor inflates the layout and finds both items. `initUI`
 * then sets the row direction and gives icons and colours only to the buttons the settings enable.
 * Callers attach click handlers through the two listener setters. The `AbstractToolbar` overrides
 * then change the buttons at runtime: the comment button's visibility and badge count, and the
 * bookmark button's selected state.
 */
package com.obvizo.v2.core.sounds.list.views.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Toolbar for GrenadineCell
 */
class SoundListGrenadineToolbar : AbstractToolbar {

    private val ID = R.layout.sound_list_toolbar

    private lateinit var mBookmarkItemView: SoundListGrenadineToolbarItem
    private lateinit var mCommentItemView: SoundListGrenadineToolbarItem

    private lateinit var mItemsContainer: GBLinearLayout

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // Attaching to this view makes the inflated children its descendants, so the
        // `findViewById` calls below can find them.
        LayoutInflater.from(context).inflate(ID, this, true)
        mItemsContainer = findViewById(R.id.toolbar_items_list)

        mCommentItemView = findViewById(R.id.toolbar_comment_item)
        mBookmarkItemView = findViewById(R.id.toolbar_bookmark_item)
    }

    fun initUI(uiParams: SoundListGrenadineCell.SoundGrenadineCellUIParameters) {
        mItemsContainer.setIsRtl(uiParams.mIsRtl)

        // If this section setting is off, `initUI` is never called on the comment item, so it
        // keeps whatever its layout defines and gets no icon.
        if(Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(uiParams.mSectionId, "iconComments")) {
            mCommentItemView.initUI("comment", "comment", CommonToolbarItem.ItemType.COMMENT, uiParams.mActionIconColor.toInt(), uiParams.mActionIconSelectedColor.toInt())
        }

        // The bookmark button needs both the bookmark module and the section setting; if either
        // check fails, the item stays unconfigured.
        if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
            && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(uiParams.mSectionId, "iconFavoris")) {
            mBookmarkItemView.initUI("bookmark_add", "bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, uiParams.mActionIconColor.toInt(), uiParams.mActionIconSelectedColor.toInt())
        }
    }

    fun setCommentListener(listener: (commonToolbarItem: CommonToolbarItem) -> Unit) {
        mCommentItemView.setToolbarListener(listener)
    }

    fun setBookmarkListener(listener: (commonToolbarItem: CommonToolbarItem) -> Unit) {
        mBookmarkItemView.setToolbarListener(listener)
    }

    /**
     * Hiding the button also clears the badge and disables the item. For example,
     * `showCommentButton(false, 5)` shows no count rather than 5.
     */
    override fun showCommentButton(showButton: Boolean, numComments: Int) {
        mCommentItemView.apply {
            visibility = if(showButton) View.VISIBLE else View.GONE
            setBadgeNumber(if(showButton) numComments else 0)
            isEnabled = showButton
        }
    }

    override fun setFavoriteSelected(isSelected: Boolean) {
        // The item's state-list icon reacts to this flag, so selecting the item swaps in the icon
        // from `selectedIconKey`.
        mBookmarkItemView.isSelected = isSelected
    }

}
