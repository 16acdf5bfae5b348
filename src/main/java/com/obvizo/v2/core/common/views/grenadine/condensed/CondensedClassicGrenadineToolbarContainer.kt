/*
 * Shows a compact action toolbar for one item, in one of three forms chosen by how many
 * non-font-size buttons Settings enables for the section: nothing, a single inline button, or a
 * "more" icon that opens a floating toolbar. initUI styles the chosen form for a section, and
 * refreshToolbar then binds it to a concrete item of type T by setting visibility, selection,
 * badge counts and click listeners. Both methods recount the buttons first, and that count also
 * writes the button type onto the inline item view, which the single-button branch then reads.
 * Subclasses supply the item-specific checks and actions through the five abstract hooks.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.increaseHitAreaBy
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

abstract class CondensedClassicGrenadineToolbarContainer<T : GBItem> : FrameLayout
{
    // Inline button taken from the inflated layout. It is used alone when one button is active,
    // and as the "more" trigger icon otherwise.
    private lateinit var mToolbarItemView: CondensedClassicGrenadineToolbarItem
    // Floating toolbar that is only shown when two or more buttons are active. It is created here,
    // but initUI fills it in.
    private lateinit var mToolbarView: CondensedClassicGrenadineToolbar

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init
    {
        LayoutInflater.from(context).inflate(R.layout.condensed_classic_grenadine_toolbar_container, this, true)
        // The item starts enabled and icon-only. Title and badge are hidden here and again on
        // every refresh, and the larger hit area makes the small icon easier to tap.
        findViewById<CondensedClassicGrenadineToolbarItem>(R.id.cell_toolbar_item).run {
            setIsRtl(Settings.getGbsettingsIsrtl())
            shouldBeEnabled = true
            mItemIcon.layoutParams.let {
                (it as ViewGroup.MarginLayoutParams).marginEnd = 2.px
            }
            mItemTitle.visibility = View.GONE
            mNumericBadge.visibility = View.GONE
            increaseHitAreaBy(10.px)
            mToolbarItemView = this
        }
        mToolbarView = CondensedClassicGrenadineToolbar(context)
    }

    // With one button, comment and share use the same icon key for both states, tinted with
    // actionColor. Favourite gets separate save and delete icons and titles, and stays enabled
    // only when the bookmark module is present. Any other type disables the item. With several
    // buttons, the item shows a "more" icon, and a click anywhere on this container opens the
    // floating toolbar.
    fun initUI(sectionId: String, shape: GBSettingsShape, backgroundColor: Int, normalIconColor: Int, selectedIconColor: Int, isRTL: Boolean, actionColor: Int)
    {
        val nbActiveToolbarItems = getNbOfActiveToolbarItems(sectionId)
        if(nbActiveToolbarItems == 0)
        {
            visibility = View.GONE
        }
        else if(nbActiveToolbarItems == 1)
        {
            mToolbarItemView.run {
                when (mItemType) {
                    SettingsConstants.ToolbarButtonType.COMMENT -> {
                        val commentText = Languages.getCondensedToolbarComment()
                        initUI("comment", "comment", actionColor, actionColor, isRTL, commentText)
                        contentDescription = Languages.getAccessibilityToolbarCommentButton()
                    }
                    SettingsConstants.ToolbarButtonType.SHARE -> {
                        val shareText = Languages.getCondensedToolbarShare()
                        initUI("share", "share", actionColor, actionColor, isRTL, shareText)
                        contentDescription = Languages.getAccessibilityToolbarShareButton()
                    }
                    SettingsConstants.ToolbarButtonType.FAVORITE -> {
                        val isBookmarkModuleAdded = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                        if(isBookmarkModuleAdded)
                        {
                            enableTextColorState = true
                            val saveBookmarkText = Languages.getCondensedToolbarSaveBookmark()
                            val deleteBookmarkText = Languages.getCondensedToolbarDeleteBookmark()
                            initUI("bookmark_add", "bookmark_remove", actionColor, actionColor, isRTL, saveBookmarkText, deleteBookmarkText)
                        }
                        // Without the bookmark module, the item's own visibility gate keeps it
                        // hidden, even though refreshToolbar later marks the container visible.
                        shouldBeEnabled = isBookmarkModuleAdded
                    }
                    else -> shouldBeEnabled = false
                }
            }
        }
        else
        {
            mToolbarItemView.mItemIcon.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("more_vert", actionColor))
            visibility = View.VISIBLE
            mToolbarView.initUI(sectionId, shape, backgroundColor, normalIconColor, selectedIconColor, isRTL)
            setOnClickListener {
                val iconLocationInWindow = IntArray(2)
                mToolbarItemView.mItemIcon.getLocationInWindow(iconLocationInWindow)
                // Measuring with unspecified specs gives the popup a size before it is shown, and
                // both offsets below need that size.
                mToolbarView.mBackgroundView.measure(0, 0)
                // Worked case: with the icon top at 1000, icon height 48 and popup height 300, y
                // is 1000 when the bottom side is reported and 1000 + 48 - 300 = 748 otherwise.
                val availableFloatingSpace = UiUtils.getScreenSideWithEnoughSpace(context, iconLocationInWindow[1], mToolbarView.mBackgroundView.measuredHeight)
                // Popup opens below the icon when there is room, otherwise it ends at the icon's bottom edge
                val y = if(availableFloatingSpace.getScreenSide() == UiUtils.ScreenSide.BOTTOM) iconLocationInWindow[1] else iconLocationInWindow[1] + mToolbarItemView.mItemIcon.height - mToolbarView.mBackgroundView.measuredHeight
                // The right edges line up. With the icon at x 500, icon width 48 and popup width
                // 200, x = 348, so the popup extends leftward from the icon.
                val x = iconLocationInWindow[0] + mToolbarItemView.mItemIcon.width - mToolbarView.mBackgroundView.measuredWidth
                mToolbarView.showAtLocation(mToolbarItemView.mItemIcon, Gravity.NO_GRAVITY, x, y)
            }
        }
    }

    // Expects initUI to have run for the same section, because the inline icons and the floating
    // toolbar are only styled there. Each call replaces the click listeners, so the most recent
    // gbItem is the one acted on.
    fun refreshToolbar(sectionId: String, gbItem: T)
    {
        val nbActiveToolbarItems = getNbOfActiveToolbarItems(sectionId)
        if(nbActiveToolbarItems == 0)
        {
            visibility = View.GONE
        }
        else if(nbActiveToolbarItems == 1)
        {
            mToolbarItemView.run {
                mItemTitle.visibility = View.GONE
                mNumericBadge.visibility = View.GONE
                when (mItemType) {
                    SettingsConstants.ToolbarButtonType.COMMENT -> {
                        val areCommentEnabled = areCommentEnabled(gbItem)
                        // When comments are off, the whole container is hidden, and the badge
                        // count and listener are left as they were.
                        if(areCommentEnabled)
                        {
                            mNumericBadge.setNumber(getNbComments(gbItem))
                            setOnClickListener { openCommentsActivity(it.context, sectionId, gbItem) }
                        }
                        this@CondensedClassicGrenadineToolbarContainer.visibility = if(areCommentEnabled) View.VISIBLE else View.GONE
                    }
                    SettingsConstants.ToolbarButtonType.SHARE -> {
                        this@CondensedClassicGrenadineToolbarContainer.visibility = View.VISIBLE
                        setOnClickListener { openShareActivity(it.context, sectionId, gbItem) }
                    }
                    SettingsConstants.ToolbarButtonType.FAVORITE -> {
                        this@CondensedClassicGrenadineToolbarContainer.visibility = View.VISIBLE
                        // Selection drives both the icon state and, through the item's
                        // setSelected, the switch between the save and delete titles.
                        isSelected = DataManager.instance().isFavorite(gbItem)
                        setOnClickListener {
                            doBookmarkAction(it, sectionId, gbItem)
                            // Reading the favourite state again after the action makes the icon
                            // match whatever doBookmarkAction stored.
                            isSelected = DataManager.instance().isFavorite(gbItem)
                        }
                    }
                    else -> this@CondensedClassicGrenadineToolbarContainer.visibility = View.GONE
                }
            }
        }
        else
        {
            visibility = View.VISIBLE
            mToolbarView.run {
                setCommentsEnabled(areCommentEnabled(gbItem))
                setCommentsNumber(getNbComments(gbItem))
                // Each popup entry dismisses the popup before running its action.
                mCommentItemView.setOnClickListener {
                    dismiss()
                    openCommentsActivity(this@CondensedClassicGrenadineToolbarContainer.context, sectionId, gbItem) }
                mShareItemView.setOnClickListener {
                    dismiss()
                    openShareActivity(this@CondensedClassicGrenadineToolbarContainer.context, sectionId, gbItem) }
                mBookmarkItemView.run {
                    setIsBookmarkSelected(DataManager.instance().isFavorite(gbItem))
                    setOnClickListener {
                        doBookmarkAction(it, sectionId, gbItem)
                        // The bookmark entry updates its selected look before the popup closes.
                        setIsBookmarkSelected(DataManager.instance().isFavorite(gbItem))
                        dismiss()
                    }
                }
            }
        }
    }

    protected abstract fun areCommentEnabled(gbItem: T): Boolean

    protected abstract fun getNbComments(gbItem: T): Int

    protected abstract fun openCommentsActivity(context: Context, sectionId: String, gbItem: T)

    protected abstract fun openShareActivity(context: Context, sectionId: String, gbItem: T)

    protected abstract fun doBookmarkAction(view: View, sectionId: String, gbItem: T)

    // Counts enabled buttons other than font size and remembers the last counted type on the single item view
    private fun getNbOfActiveToolbarItems(sectionId: String) : Int
    {
        var nb = 0
        var itemType = SettingsConstants.ToolbarButtonType.UNKNOWN
        // Worked case: enabled types FONTSIZE then SHARE give 1 and set SHARE. COMMENT then SHARE
        // give 2 and set SHARE, a value only the single-button branch uses.
        Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId).forEach { index ->
            val buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index)
            if(buttonType != SettingsConstants.ToolbarButtonType.FONTSIZE)
            {
                nb++
                itemType = buttonType
            }
        }
        // If nothing was counted, or the last counted type is itself UNKNOWN, the item keeps its
        // previous type.
        if(itemType != SettingsConstants.ToolbarButtonType.UNKNOWN) mToolbarItemView.mItemType = itemType
        return nb
    }
}
