/*
 * A popup toolbar offering comment, share and bookmark items over a shaped background that fades
 * in and out. The constructor inflates the layout and binds the item views, and initUI must run
 * next to style the items and mark the ones the section's settings allow. showAtLocation and
 * dismiss each cancel any running fade before starting their own, which is kept in mAnimatorSet.
 * The public setters then update the bookmark state, the comment count label and the comment
 * item's visibility.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class CondensedClassicGrenadineToolbar(context: Context) : PopupWindow(context) {

    lateinit var mBackgroundView: GBBackgroundViewV2
        private set
    lateinit var mCommentItemView: CondensedClassicGrenadineToolbarItem
        private set
    lateinit var mShareItemView: CondensedClassicGrenadineToolbarItem
        private set
    lateinit var mBookmarkItemView: CondensedClassicGrenadineToolbarItem
        private set

    // ----------------
    // Attributes
    // ----------------

    private val FADE_ANIMATION_DURATION = 100L
    /**
     * Holds the most recent fade so that the next show or dismiss can cancel it while it is still
     * running.
     */
    private var mAnimatorSet: AnimatorSet? = null
    /**
     * Runtime comment flag: initUI sets it true when the settings list a COMMENT button, and
     * setCommentsEnabled overwrites it with its argument.
     */
    private var mCommentEnabled = false

    // ----------------
    // Init
    // ----------------

    init {
        // Inflate layout
        val view = LayoutInflater.from(context).inflate(R.layout.condensed_classic_grenadine_toolbar, null)
        // Get views
        mBackgroundView = view.findViewById(R.id.toolbar_background)
        mCommentItemView = view.findViewById(R.id.toolbar_item_comment)
        mShareItemView = view.findViewById(R.id.toolbar_item_share)
        mBookmarkItemView = view.findViewById(R.id.toolbar_item_bookmark)
        // Set main content view of the popup
        contentView = view
        // Make sure that back button can dismiss view
        setBackgroundDrawable(null)
        isFocusable = true
        // Touches outside the popup dismiss it through the overridden dismiss, so those closes
        // also fade out.
        isOutsideTouchable = true
    }

    /**
     * The settings loop only ever sets shouldBeEnabled to true, except for FAVORITE. For example,
     * with enabled indexes whose types are COMMENT and FAVORITE, the comment item is enabled, the
     * bookmark item follows the bookmark module check, and the share item keeps its previous
     * value.
     */
    fun initUI(sectionId: String, shape: GBSettingsShape, backgroundColor: Int, normalIconColor: Int, selectedIconColor: Int, isRTL: Boolean) {
        mBackgroundView.also {
            it.setSettingsShape(shape)
            it.bgColor = backgroundColor
        }
        mCommentItemView.apply {
            initUI("comment", "comment", normalIconColor, selectedIconColor, isRTL, Languages.getCondensedToolbarComment())
            contentDescription = Languages.getAccessibilityToolbarCommentButton()
        }
        mShareItemView.apply {
            initUI("share", "share", normalIconColor, selectedIconColor, isRTL, Languages.getCondensedToolbarShare())
            contentDescription = Languages.getAccessibilityToolbarShareButton()
        }
        // The bookmark is the only item given distinct names and labels for its two states, and
        // its text colour state is switched on before its initUI call.
        mBookmarkItemView.also {
            it.enableTextColorState = true
            it.initUI("bookmark_add", "bookmark_remove", normalIconColor, selectedIconColor, isRTL, Languages.getCondensedToolbarSaveBookmark(), Languages.getCondensedToolbarDeleteBookmark())
        }
        Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId).forEach {
            when (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, it)) {
                SettingsConstants.ToolbarButtonType.COMMENT -> {
                    mCommentItemView.shouldBeEnabled = true
                    mCommentEnabled = true
                }
                SettingsConstants.ToolbarButtonType.SHARE -> mShareItemView.shouldBeEnabled = true
                // A FAVORITE button is enabled only when the bookmark module is present; otherwise
                // this assigns false.
                SettingsConstants.ToolbarButtonType.FAVORITE -> mBookmarkItemView.shouldBeEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                else -> {}
            }
        }
    }

    // ----------------
    // PopupWindow
    // ----------------

    /**
     * We animate background view alpha property, then dismiss the popup
     */
    override fun dismiss() {
        // Cancelling an AnimatorSet also invokes onAnimationEnd, but the show fade's end callback
        // is empty, so cancelling it here has no side effect.
        mAnimatorSet?.run {
            if (isRunning) mAnimatorSet?.cancel()
        }
        val animator = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // The real dismiss is deferred until the fade ends, so the popup stays on screen
                // for FADE_ANIMATION_DURATION.
                super@CondensedClassicGrenadineToolbar.dismiss()
            }
        }
        )
        animatorSet.duration = FADE_ANIMATION_DURATION
        animatorSet.play(animator)
        animatorSet.start()
        mAnimatorSet = animatorSet
    }

    /**
     * We call super method when the animation starts, then animate background view alpha property
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // If a dismiss fade is cancelled here, its onAnimationEnd still runs and performs the real
        // dismiss before this new show starts.
        mAnimatorSet?.run {
            if (isRunning) mAnimatorSet?.cancel()
        }
        val animator = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // The window is shown once the fade starts, so the background appears at alpha 0
                // and then rises to 1.
                super@CondensedClassicGrenadineToolbar.showAtLocation(parent, gravity, x, y)
            }
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {}
        }

        )
        animatorSet.duration = FADE_ANIMATION_DURATION
        animatorSet.play(animator)
        animatorSet.start()
        mAnimatorSet = animatorSet
    }

    // ----------------
    // Public methods
    // ----------------

    /**
     * Update toolbar item for favorite button
     */
    fun setIsBookmarkSelected(isSelected: Boolean) {
        mBookmarkItemView.run {
            // A selected item gets the remove description and an unselected one gets the add
            // description, so the description matches the action a tap would take.
            contentDescription = if (isSelected) Languages.getAccessibilityToolbarRemoveFavesButton() else Languages.getAccessibilityToolbarAddFavesButton()
            this.isSelected = isSelected
        }
    }

    /**
     * Update toolbar item for comment button
     */
    fun setCommentsNumber(nbComments: Int) {
        // For example, 3 comments gives the comment label followed by " (3)", while 0 or a
        // negative count gives the bare label.
        mCommentItemView.mItemTitle.text = if (nbComments > 0) Languages.getCondensedToolbarComment() + " (" + nbComments + ")" else Languages.getCondensedToolbarComment()
    }

    /**
     * Hides the "Comment" item when comments are disabled on this section
     *
     * @param enabled whether comments is enabled on this section
     */
    fun setCommentsEnabled(enabled: Boolean) {
        mCommentEnabled = enabled
        // Both conditions must hold: settings enabled the item in initUI and the caller passes
        // true. When shouldBeEnabled was never set true, the item stays GONE even with enabled set
        // to true.
        mCommentItemView.visibility = if (mCommentItemView.shouldBeEnabled && mCommentEnabled) View.VISIBLE else View.GONE
    }
}
