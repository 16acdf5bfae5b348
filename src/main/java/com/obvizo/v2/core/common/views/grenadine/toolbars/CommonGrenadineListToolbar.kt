/*
 * A list-screen toolbar with up to two icon buttons, comment and bookmark, set up from one
 * section's settings. The constructor inflates the layout and binds the container and both item
 * views. initUI must run next: it sets the icons, hides disabled buttons and records which ones
 * are enabled. Only after that do the listener setters, showCommentButton and setFavoriteSelected
 * act on the configured items.
 */
package com.obvizo.v2.core.common.views.grenadine.toolbars

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class CommonGrenadineListToolbar : AbstractToolbar {
    /**
     * The layout is inflated into this view and must contain toolbar_items_list,
     * toolbar_comment_item and toolbar_bookmark_item.
     */
    private val ID = R.layout.common_grenadine_list_toolbar

    private lateinit var mItemsContainer: GBLinearLayout
    private lateinit var mCommentItemView: CommonGrenadineListToolbarItem
    private lateinit var mBookmarkItemView: CommonGrenadineListToolbarItem

    /**
     * Both flags stay false until initUI runs, so before then showCommentButton does nothing and
     * hasItemsShown returns false.
     */
    private var mCommentsEnabled = false
    private var mBookmarksEnabled = false

    /**
     * All values are read from Settings once, when the object is built for a section; the var
     * fields can be changed before the object is passed to initUI.
     */
    class CommonGrenadineListToolbarUIParams(private val sectionId: String) {
        var isRTL = Settings.getGbsettingsSectionsIsrtl(sectionId)
        var actionIconColor = Settings.getGbsettingsSectionsActionIconColor(sectionId)
        var actionIconSelectedColor = Settings.getGbsettingsSectionsActionIconSelectedColor(sectionId)
        val commentsEnabled = Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconComments")
        val bookmarksEnabled = Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconFavoris")
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // attachToRoot is true, so the layout's children are added under this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(ID, this, true)

        mItemsContainer = findViewById(R.id.toolbar_items_list)
        mCommentItemView = findViewById(R.id.toolbar_comment_item)
        mBookmarkItemView = findViewById(R.id.toolbar_bookmark_item)
    }
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?) : this(context, null)

    fun initUI(sectionId: String) {
        initUI(CommonGrenadineListToolbarUIParams(sectionId))
    }

    fun initUI(uiParams: CommonGrenadineListToolbarUIParams) {
        mItemsContainer.setIsRtl(uiParams.isRTL)

        val tintColor = uiParams.actionIconColor
        val tintColorSelected = uiParams.actionIconSelectedColor

        mCommentsEnabled = uiParams.commentsEnabled
        if (mCommentsEnabled) {
            // The comment button uses the same icon key for its normal and selected states.
            mCommentItemView.initUI("comment", "comment", CommonToolbarItem.ItemType.COMMENT, tintColor,
                    tintColorSelected)
        } else {
            mCommentItemView.visibility = View.GONE
        }

        // The bookmark button needs both the bookmark module and the section's iconFavoris
        // setting; if the module is absent, the button is hidden even when the setting is on.
        mBookmarksEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && uiParams.bookmarksEnabled
        if (mBookmarksEnabled) {
            mBookmarkItemView.initUI("bookmark_add", "bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, tintColor,
                    tintColorSelected)
        } else {
            mBookmarkItemView.visibility = View.GONE
        }
    }

    fun setCommentListener(listener: (CommonToolbarItem) -> Unit) {
        mCommentItemView.setToolbarListener(listener)
    }

    fun setBookmarkListener(listener: (CommonToolbarItem) -> Unit) {
        mBookmarkItemView.setToolbarListener(listener)
    }

    /**
     * If comments were disabled in initUI, the button stays gone whatever is passed here; hiding
     * it also resets the badge to 0 and disables the view.
     */
    override fun showCommentButton(showButton: Boolean, numComments: Int) {
        if (mCommentsEnabled) {
            mCommentItemView.apply {
                visibility = if (showButton) View.VISIBLE else View.GONE
                setBadgeNumber(if (showButton) numComments else 0)
                isEnabled = showButton
            }
        }
    }

    /**
     * The selected state makes the item's StateListDrawable show the bookmark_remove icon.
     */
    override fun setFavoriteSelected(isSelected: Boolean) {
        mBookmarkItemView.isSelected = isSelected
    }

    /**
     * Reflects only the last initUI call; hiding the comment button through showCommentButton does
     * not change the result.
     */
    fun hasItemsShown(): Boolean {
        return mCommentsEnabled || mBookmarksEnabled
    }
}
