package com.obvizo.v2.core.common.views.bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

/**
 * A sheet laid over the bottom of the screen, which the user drags by its grapple between its collapsed
 * height, its half expanded height (when enabled) and its expanded offset. It shows a background (a picture of
 * what lies behind it), a grapple on top and its content.
 */
class GBBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * The sheet moved by the behavior. Background, content and grapple are added to it in that
     * order, so the grapple is drawn over the content and the content over the background.
     */
    private val mSheet = FrameLayout(context)
    private val mBackgroundView = ImageView(context)
    private val mGrappleView = View(context)
    private val mContentContainer = FrameLayout(context)

    /**
     * The behavior moving the sheet
     */
    val bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    /**
     * True when the sheet is fully expanded
     */
    val isExpanded: Boolean
        get() = bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED

    private var mFadeEffectEnabled = true
    private var mOnStateChange: ((Int) -> Unit)? = null
    private var mOnSlideChange: ((Float) -> Unit)? = null

    init {
        mBackgroundView.scaleType = ImageView.ScaleType.CENTER_CROP
        mSheet.addView(mBackgroundView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // By default the content starts below the grapple area. setContentBelowGrapple can move it
        // back up under the grapple.
        mContentContainer.setPadding(0, getGrappleHeight(), 0, 0)
        mSheet.addView(mContentContainer, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        mGrappleView.background = GradientDrawable().apply {
            setColor(GRAPPLE_COLOR)
            // A radius of half the thickness makes the ends of the grapple round: 4 dp thick gives
            // a 2 dp radius.
            cornerRadius = UiUtils.convertDpToPixel(GRAPPLE_THICKNESS_DP / 2f).toFloat()
        }
        mSheet.addView(mGrappleView, FrameLayout.LayoutParams(
            UiUtils.convertDpToPixel(GRAPPLE_WIDTH_DP),
            UiUtils.convertDpToPixel(GRAPPLE_THICKNESS_DP),
            Gravity.TOP or Gravity.CENTER_HORIZONTAL
        ).apply {
            topMargin = UiUtils.convertDpToPixel(GRAPPLE_MARGIN_DP)
        })

        mSheet.setBackgroundColor(Color.WHITE)
        // Lets the outline set by setShape clip the background and the content to the corners of
        // the shape.
        mSheet.clipToOutline = true
        addView(mSheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            // BottomSheetBehavior.from throws unless the view is a direct child of this
            // CoordinatorLayout whose layout params hold a BottomSheetBehavior, so the behavior is
            // set here first.
            behavior = BottomSheetBehavior<FrameLayout>()
        })

        bottomSheetBehavior = BottomSheetBehavior.from(mSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                mOnStateChange?.invoke(newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (mFadeEffectEnabled) {
                    // The slide offset goes below 0 between collapsed and hidden, so it is clamped
                    // to a valid alpha.
                    setContentAlpha(slideOffset.coerceIn(0f, 1f))
                }
                mOnSlideChange?.invoke(slideOffset)
            }
        })
    }

    /**
     * Styles the sheet with the shape of the section and sets its first state
     * @param state one of the states of [BottomSheetBehavior]
     */
    fun init(sectionId: String, state: Int) {
        setShape(GBUISettingsHelper.toGBUIShape(Settings.getGbsettingsSectionsShape(sectionId)))
        bottomSheetBehavior.state = state
    }

    /**
     * Shows [content] in the sheet, in place of the previous content
     */
    fun setContent(content: View) {
        mContentContainer.removeAllViews()
        mContentContainer.addView(content, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Lets the sheet stop half expanded, between collapsed and expanded
     */
    fun setHalfExpandedEnabled() {
        // The behavior only uses the half expanded state and the expanded offset when it does not
        // fit its contents.
        bottomSheetBehavior.isFitToContents = false
    }

    /**
     * When enabled, the content fades in as the sheet is dragged up and fades out as it is dragged down
     */
    fun setFadeEffectEnabled(enabled: Boolean) {
        mFadeEffectEnabled = enabled
    }

    /**
     * Puts the content below the grapple, or lets it start at the top of the sheet, under the grapple
     */
    fun setContentBelowGrapple(below: Boolean) {
        mContentContainer.setPadding(0, if (below) getGrappleHeight() else 0, 0, 0)
    }

    fun setContentAlpha(alpha: Float) {
        mContentContainer.alpha = alpha
    }

    /**
     * Shows [bitmap] as background of the sheet. With [ImageView.ScaleType.MATRIX], the bitmap is moved up by
     * [offset] pixels, so that a picture of the whole screen lines up with the screen when the sheet is expanded.
     * @param animate true to fade the background in
     */
    fun setBottomSheetBackground(bitmap: Bitmap?, scaleType: ImageView.ScaleType, offset: Int, animate: Boolean) {
        mBackgroundView.scaleType = scaleType
        if (scaleType == ImageView.ScaleType.MATRIX) {
            // Moves the bitmap up by offset: with an offset of 300, the row at y = 300 of a full
            // screen picture shows at the top of the sheet, where it lies on screen.
            mBackgroundView.imageMatrix = Matrix().apply { setTranslate(0f, -offset.toFloat()) }
        }
        mBackgroundView.setImageBitmap(bitmap)
        if (animate) {
            mBackgroundView.alpha = 0f
            mBackgroundView.animate().alpha(1f).setDuration(ANIMATION_DURATION_MS).start()
        } else {
            // Stops a fade started by an earlier call, so the new bitmap shows at full opacity at
            // once.
            mBackgroundView.animate().cancel()
            mBackgroundView.alpha = 1f
        }
    }

    /**
     * Sets the distance between the top of the screen and the top of the expanded sheet
     * @param animate true to move an expanded sheet to its new offset smoothly
     */
    fun setExpandedOffset(offset: Int, animate: Boolean) {
        // Read before the behavior changes the offset, so the animation can start from where the
        // sheet was.
        val previousTop = mSheet.top
        bottomSheetBehavior.setExpandedOffset(offset)
        if (isExpanded) {
            // An expanded sheet has to be laid out again to reach the new offset. A sheet in
            // another state takes the offset the next time it expands.
            mSheet.requestLayout()
            if (animate) {
                // Keeps the sheet where it was, then slides it to its new place: previous top 100
                // and offset 40 give a start of 60 px, animated to 0.
                mSheet.translationY = (previousTop - offset).toFloat()
                mSheet.animate().translationY(0f).setDuration(ANIMATION_DURATION_MS).start()
            }
        }
    }

    /**
     * Draws the shadow of the sheet, or removes it
     */
    fun enableCustomShadow(enabled: Boolean) {
        // The shadow follows the outline set by setShape.
        mSheet.elevation = if (enabled) UiUtils.convertDpToPixel(SHADOW_ELEVATION_DP).toFloat() else 0f
    }

    /**
     * Clips the sheet to [shape], on its top corners
     */
    fun setShape(shape: GBUIShape) {
        mSheet.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape, onBottom = false)
        // Makes an already laid out sheet take the new outline.
        mSheet.invalidateOutline()
    }

    fun setCollapsedHeight(height: Int) {
        bottomSheetBehavior.peekHeight = height
    }

    fun collapse() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun expandHalf() {
        // This state is only used by the behavior after setHalfExpandedEnabled.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    fun expand() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * @return the visible height of the sheet when it is half expanded
     */
    fun halfExpandedHeight(): Float = height * bottomSheetBehavior.halfExpandedRatio

    /**
     * Calls [listener] with the new state each time the sheet settles in a state of [BottomSheetBehavior]
     */
    fun onStateChange(listener: (Int) -> Unit) {
        mOnStateChange = listener
    }

    /**
     * Calls [listener] with the slide offset while the sheet moves: 0 collapsed, 1 expanded
     */
    fun onSlideChange(listener: (Float) -> Unit) {
        mOnSlideChange = listener
    }

    companion object {
        /**
         * The grapple area is 4 + 2 × 10 = 24 dp high: the grapple with a margin above and below
         * it.
         */
        private const val GRAPPLE_WIDTH_DP = 36f
        private const val GRAPPLE_THICKNESS_DP = 4f
        private const val GRAPPLE_MARGIN_DP = 10f
        private const val SHADOW_ELEVATION_DP = 8f
        private const val ANIMATION_DURATION_MS = 200L
        /**
         * An alpha of 0x66 (102 of 255) gives a grey at 40% opacity.
         */
        private val GRAPPLE_COLOR = Color.argb(0x66, 0x80, 0x80, 0x80)

        /**
         * @return the height of the grapple area at the top of the sheet: the grapple and its margins
         */
        @JvmStatic
        fun getGrappleHeight(): Int =
            UiUtils.convertDpToPixel(GRAPPLE_THICKNESS_DP + GRAPPLE_MARGIN_DP * 2)
    }
}
