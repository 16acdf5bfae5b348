/*
 * Places a horizontal container at the end side of the toolbar and fills it with buttons from the
 * section's settings. initUI rebuilds the buttons in this order: comment, favorite (also needs the
 * bookmark module), share. It keeps the comment and favorite buttons so showCommentButton and
 * setFavoriteSelected can update them later. Every click is forwarded to the listener given to
 * initUI. Before initUI adds those buttons, both update methods do nothing.
 */
package com.obvizo.v2.core.maps.detail.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbarItem
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Toolbar of the maps detail, shown in the navbar at the top of the screen: comments, favorite and share
 * buttons, each shown when the section enables it.
 */
class MapsDetailToolbarUp : AbstractToolbar {

    /**
     * Created in the main constructor and holds every button. It is emptied at the start of each
     * initUI.
     */
    private val mItemsContainer: GBLinearLayout

    /**
     * Null until initUI creates the button. The null-safe calls in the overrides then skip the
     * update.
     */
    private var mCommentItem: CommonGrenadineListToolbarItem? = null
    private var mFavoriteItem: CommonGrenadineListToolbarItem? = null

    /**
     * The container wraps its buttons, fills the toolbar's height and sits at the end side,
     * vertically centered.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mItemsContainer = GBLinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(mItemsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL or Gravity.END))
    }

    /**
     * The shorter constructors delegate here, with defStyle 0 and then no attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?) : this(context, null)

    /**
     * Adds the buttons enabled by the section, styled with its toolbar colors
     * @param listener notified of the clicks on the buttons
     */
    fun initUI(context: Context, sectionId: String, listener: CommonToolbarListener) {
        // Without this, a second initUI would add a second set of buttons.
        mItemsContainer.removeAllViews()
        mItemsContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))

        // Read once and shared by every button of this toolbar.
        val normalColor = Settings.getGbsettingsSectionToolbarIconsNormalcolor(sectionId)
        val selectedColor = Settings.getGbsettingsSectionToolbarIconsSelectedcolor(sectionId)

        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconComments")) {
            mCommentItem = createItem(context, "comment", "comment", CommonToolbarItem.ItemType.COMMENT,
                normalColor, selectedColor, Languages.getAccessibilityToolbarCommentButton(), listener)
        }
        // Shown only if the app has the bookmark module and the section enables the button. Its
        // normal and selected icon keys differ, unlike the comment and share buttons.
        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
            && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconFavoris")) {
            mFavoriteItem = createItem(context, "bookmark_add", "bookmark_remove", CommonToolbarItem.ItemType.FAVORITE,
                normalColor, selectedColor, Languages.getAccessibilityToolbarAddFavesButton(), listener)
        }
        // The share button is not kept in a field, so nothing updates it after creation.
        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconShare")) {
            createItem(context, "share", "share", CommonToolbarItem.ItemType.SHARE,
                normalColor, selectedColor, Languages.getAccessibilityToolbarShareButton(), listener)
        }
    }

    /**
     * Buttons are appended to the container in call order, so the order in initUI is the on-screen
     * order.
     */
    private fun createItem(context: Context, normalIconKey: String, selectedIconKey: String,
                           itemType: CommonToolbarItem.ItemType, normalColor: Int, selectedColor: Int,
                           description: String, listener: CommonToolbarListener): CommonGrenadineListToolbarItem {
        val item = CommonGrenadineListToolbarItem(context)
        item.initUI(normalIconKey, selectedIconKey, itemType, normalColor, selectedColor)
        item.contentDescription = description
        // Passes on, unchanged, the value the item hands to its click callback.
        item.setToolbarListener { listener.notifyToolbarButtonClicked(it) }
        mItemsContainer.addView(item)
        return item
    }

    /**
     * A hidden button also gets a zero badge and is disabled. For example, (false, 5) hides it
     * with badge 0, and (true, 3) shows it, enabled, with badge 3.
     */
    override fun showCommentButton(showButton: Boolean, numComments: Int) {
        mCommentItem?.apply {
            visibility = if (showButton) View.VISIBLE else View.GONE
            setBadgeNumber(if (showButton) numComments else 0)
            isEnabled = showButton
        }
    }

    /**
     * Does nothing when the favorite button was not created.
     */
    override fun setFavoriteSelected(isSelected: Boolean) {
        mFavoriteItem?.isSelected = isSelected
    }
}
