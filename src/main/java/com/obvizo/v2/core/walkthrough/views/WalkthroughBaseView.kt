package com.obvizo.v2.core.walkthrough.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.animations.AnimatedViewsUtils.GBAnimatedView
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.data.Settings

/**
 * The base view used for a walkthrough's step
 */
abstract class WalkthroughBaseView : ConstraintLayout {

    // The step scrollview
    lateinit var mStepContentScrollView: ScrollView

    // The elements zone of the step
    lateinit var mStepContentContainer: GBLinearLayout

    // The image/animation zone of the step
    lateinit var mStepImageContainer: FrameLayout

    // The title of the step
    lateinit var mStepTitle : GBTextView

    // The description of the step
    lateinit var mStepDescription: GBTextView

    // The position of the view in the pager
    var mViewPosition: Int = -1
        set(value) {
            // Negative positions are ignored, so the value stays -1 until a valid position is set
            // and can never go back to -1.
            if (value >= 0) {
                field = value
            }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        // Called from the base constructor, before subclass property initializers run, so
        // overrides must return a constant and not read subclass fields.
        inflater.inflate(getLayoutID(), this, true)

        //set contentview layout params
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // The RTL setting is read once here; a later change does not reach views that already
        // exist.
        val isRtl = Settings.getGbsettingsIsrtl()

        // Every layout returned by getLayoutID must contain all of these ids.
        mStepContentScrollView = findViewById(R.id.walkthrough_step_scrollview)

        mStepContentContainer = findViewById<GBLinearLayout>(R.id.walkthrough_step_content).apply {
            setIsRtl(isRtl)
        }

        mStepImageContainer = findViewById(R.id.walkthrough_step_image_container)

        mStepTitle = findViewById<GBTextView>(R.id.walkthrough_step_title).apply {
            setIsRtl(isRtl)
        }

        mStepDescription = findViewById<GBTextView>(R.id.walkthrough_step_description).apply {
            setIsRtl(isRtl)
        }
    }

    /**
     * Returns the resId of the layout used for the view
     * */
    abstract fun getLayoutID() : Int

    /**
     * Start the animation of the step
     * */
    fun startImageAnimation() {
        // Does nothing when the image container is empty or its first child is not a
        // GBAnimatedView.
        val imageAnimatedView = getStepAnimatedView()
        if (imageAnimatedView != null) {
            imageAnimatedView.restartGBAnimation()
        }
    }

    /**
     * Stop the animation of the step
     * */
    fun stopImageAnimation() {
        val imageAnimatedView = getStepAnimatedView()
        if (imageAnimatedView != null) {
            // Resetting after pausing leaves the stopped animation at its start instead of a
            // mid-way frame.
            imageAnimatedView.pauseGBAnimation()
            imageAnimatedView.resetProgressGBAnimation()
        }
    }

    /**
     * Returns the [GBAnimatedView] of the step
     * May be null if the [mStepImageContainer] doesn't contain a child or if the current child isn't a [GBAnimatedView]
     * */
    private fun getStepAnimatedView(): GBAnimatedView? {
        // Only the first child is checked; any other children are ignored.
        return mStepImageContainer.getChildAt(0)?.let {
            if (it is GBAnimatedView) {
                it
            } else {
                null
            }
        }
    }

    /**
     * Update the margins used for the step's content
     * */
    fun updateViewInsets(gbMargin: GBMargin) {
        // The cast requires the scroll view's parent to give it MarginLayoutParams. Only top and
        // bottom margins change; left and right keep their layout values.
        val scrollViewLayoutParams = mStepContentScrollView.layoutParams as MarginLayoutParams
        scrollViewLayoutParams.topMargin = gbMargin.marginTop
        scrollViewLayoutParams.bottomMargin = gbMargin.marginBottom
        mStepContentScrollView.layoutParams = scrollViewLayoutParams
    }
}
