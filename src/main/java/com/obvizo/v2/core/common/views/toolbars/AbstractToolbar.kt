package com.obvizo.v2.core.common.views.toolbars

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A toolbar of buttons ([CommonToolbarItem]) acting on an item: comments, favorite, share.
 */
abstract class AbstractToolbar(context: Context?, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context!!, attrs, defStyle) {

    /**
     * Notified when a button of the toolbar is clicked.
     */
    interface CommonToolbarListener {
        fun notifyToolbarButtonClicked(item: CommonToolbarItem?)
    }

    /**
     * Shows (or hides) the comment button with the number of comments.
     */
    abstract fun showCommentButton(showButton: Boolean, numComments: Int)

    /**
     * Shows the favorite button as selected when the item is a favorite.
     */
    abstract fun setFavoriteSelected(isSelected: Boolean)

    /**
     * Shows the share buttons of the toolbar only when the item can be shared.
     */
    open fun setShareEnabled(enabled: Boolean) {
        // Share items nested inside other view groups are reached as well.
        forEachItem(this) {
            if (it.type == CommonToolbarItem.ItemType.SHARE) {
                // GONE also frees the space that the button took.
                it.visibility = if (enabled) View.VISIBLE else View.GONE
                it.isEnabled = enabled
            }
        }
    }

    private fun forEachItem(group: ViewGroup, action: (CommonToolbarItem) -> Unit) {
        for (i in 0 until group.childCount) {
            // A CommonToolbarItem is itself a ViewGroup. Matching it first means the children of
            // an item are never searched.
            when (val child = group.getChildAt(i)) {
                is CommonToolbarItem -> action(child)
                is ViewGroup -> forEachItem(child, action)
            }
        }
    }
}
