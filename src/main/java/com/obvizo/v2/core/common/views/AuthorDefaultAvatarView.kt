package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * The round avatar of an author: the initial of the author on a default background,
 * covered by the avatar image of the author when there is one.
 */
class AuthorDefaultAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The initial sits under the avatar image and shows whenever the image is gone or still
     * loading.
     */
    private val mInitialView = GBTextView(context).apply {
        gravity = Gravity.CENTER
        maxLines = 1
        includeFontPadding = false
        // Keeps the current font family and only makes it bold.
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(INITIAL_COLOR)
    }

    private val mAvatarImageView = GBImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        setBackgroundColor(BACKGROUND_COLOR)
        addView(mInitialView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the initial so the image draws over it.
        addView(mAvatarImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Clips the background and both children to an oval of the view's size at the time the
        // outline is built.
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
    }

    /**
     * Sets the size of the initial, in sp.
     */
    fun setTextSize(size: Int) {
        mInitialView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    /**
     * Shows the initial of [authorName], and loads the avatar image at [avatarUrl] over it when there is one.
     */
    fun setAvatarUI(avatarUrl: String?, authorName: String?) {
        // The first letter after trimming, uppercased. A null or blank name shows no initial.
        mInitialView.text = authorName?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""

        // Cleared first so a reused view never shows the previous author's image.
        mAvatarImageView.setImageDrawable(null)
        if (Utils.isStringValid(avatarUrl)) {
            // Shown again, since an earlier call may have hidden this view.
            mAvatarImageView.visibility = View.VISIBLE
            GBImageLoader.init()
                .url(avatarUrl)
                .displayInto(mAvatarImageView)
                .useCache()
                .loadImage()
        } else {
            mAvatarImageView.visibility = View.GONE
        }
    }

    private companion object {
        val BACKGROUND_COLOR = Color.parseColor("#E0E0E0")
        val INITIAL_COLOR = Color.parseColor("#757575")
    }
}
