/*
 * Shows a horizontal strip of subsection filter cells for one section and, once a cell is picked,
 * swaps the strip for a single selected cell with a clear button. Every constructor runs
 * initViews, which inflates the layout and caches its child views. initUI must be called next,
 * because it sets mSectionId, which setItemSelected and the selected-cell setup read. Tapping a
 * cell or the clear button updates the visibility at once, then runs 200 ms animations, and 200 ms
 * later passes the subsection index to the listener. getFiltersHeight predicts the strip's height
 * without building the whole view.
 */
package com.obvizo.v2.core.common.views.categories.filters

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings

class CategoryFilters : FrameLayout {
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private lateinit var mCategoryContainer: LinearLayout
    private lateinit var mSelectedCategoryContainer: ConstraintLayout
    private lateinit var mSelectedFilterCell: CategoryFiltersCell
    private lateinit var mClearButton: GBImageView
    private lateinit var mClearButtonContainer: GBBackgroundViewV2
    private lateinit var mCategoryScrollView: HorizontalScrollView
    /**
     * Because this is lateinit, calling setItemSelected before initUI throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSectionId : String

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.category_filters, this, true)
        // Children may draw beyond this view's bounds, so the selected cell's slide and the clear
        // button's shadow are not cut off.
        clipToPadding = false
        clipChildren = false
        mCategoryContainer = findViewById(R.id.category_filters_container)
        mSelectedCategoryContainer = findViewById(R.id.selected_category_container)
        mClearButton = findViewById(R.id.clear_icon)
        mSelectedFilterCell = findViewById(R.id.selected_filter_cell)
        mClearButtonContainer = findViewById(R.id.clear_icon_background)
        mCategoryScrollView = findViewById(R.id.category_filter_scrollview)
    }

    /**
     * Turns off clipping on the parent too, colours the band, pads both containers and builds one
     * cell per subsection that has a non-empty title. It then styles the selected cell and the
     * clear button.
     */
    fun initUI(sectionId: String, listener: RootActivity.SubsectionChangeListener) {
        (parent as? ViewGroup)?.clipChildren = false
        mSectionId = sectionId

        setBackgroundColor(Settings.getGbsettingsSectionsCategoriesFiltersbandBackgroundColor(mSectionId))

        configureContainerPadding(mCategoryContainer)
        configureContainerPadding(mSelectedCategoryContainer)

        val nbCells = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.category_filters_cells_spacing)

        // Index 0 is left out of the strip: it is the unfiltered subsection, shown in the selected
        // cell and sent by the clear button. For example, nbCells = 4 builds cells 1, 2 and 3.
        for (i in 1 until nbCells) {
            val title = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, i)
            if (!title.isNullOrEmpty()) {
                val cell = CategoryFiltersCell(context).apply {
                    (layoutParams as MarginLayoutParams).apply {
                        // The outer edges get no margin. With nbCells = 4, cell 1 has start 0 and
                        // end spacing, cell 2 has both, and cell 3 has start spacing and end 0.
                        marginStart = if (i == 1) 0 else cellSpacing
                        marginEnd = if (i == nbCells - 1) 0 else cellSpacing
                    }
                    initUI(mSectionId)
                    mCategoryTitleView.text = title
                    // setItemSelected hides the strip (GONE) at once. The select animation's start
                    // callback makes it visible again, so the other cells can be seen fading.
                    setOnClickListener {
                        setItemSelected(i)
                        startSelectAnimation(this)
                        // This delay matches the 200 ms animations, so the listener is called at
                        // about the time they finish.
                        this.postDelayed({
                            listener.notifyChangeSubsection(i)
                        }, 200)
                    }
                }
                mCategoryContainer.addView(cell)
            }
        }
        configureSelectedContainer(listener)
    }

    /**
     * Animation of clear button : only hide clear button and show the multi category filters
     */
    private fun startClearAnimation() {
        // Fades every strip cell from 0 to 1. The cast requires the strip to hold only
        // CategoryFiltersCell views, or it throws ClassCastException.
        val animator = ValueAnimator.ofFloat(0f, 1f).also {
            it.duration = 200
            it.addUpdateListener { animation ->
                mCategoryContainer.children.forEach { view ->
                    (view as CategoryFiltersCell).setViewAlpha(animation.animatedValue as Float)
                }
            }
        }
        animator.start()
        // This runs alongside the fade-in and fades the selected cell, the clear icon and its
        // background from 1 to 0. Both containers are shown at the start so the crossfade is
        // visible, and the selected container is removed at the end.
        ValueAnimator.ofFloat(1f, 0f).also {
            it.duration = 200
            it.interpolator = DecelerateInterpolator()
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    mCategoryContainer.visibility = View.VISIBLE
                    mSelectedCategoryContainer.visibility = View.VISIBLE
                    // Sends the strip back to its first cell, so it reappears from the start.
                    mCategoryScrollView.scrollTo(0, 0)
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            it.addUpdateListener { animation ->
                mSelectedFilterCell.setViewAlpha(animation.animatedValue as Float)
                mClearButton.alpha = animation.animatedValue as Float
                mClearButtonContainer.setViewAlpha(animation.animatedValue as Float)
            }

        }.also { colorAnimation ->
            colorAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    mCategoryContainer.visibility = View.VISIBLE
                    mSelectedCategoryContainer.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            colorAnimation.start()
        }
    }

    /**
     * Animation select cell : translate selected filter cell and replace the selected filter by the new selection
     */
    private fun startSelectAnimation(viewClicked: View) {
        // The slide starts at the clicked cell's screen x minus the selected cell's left offset
        // and ends at 0. For example, screen x 300 and left 16 start the cell 284 px to the right,
        // and it slides to its own place.
        val location = IntArray(2)
        viewClicked.getLocationOnScreen(location)
        //translate animation
        TranslateAnimation(Animation.ABSOLUTE, location[0].toFloat() - mSelectedFilterCell.left,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
        }.also {
            mSelectedFilterCell.startAnimation(it)
        }
        //Show background alpha animation
        ValueAnimator.ofFloat(0f, 1f).also {
            it.duration = 200
            it.interpolator = DecelerateInterpolator()
            it.addUpdateListener { animation ->
                mClearButtonContainer.setViewAlpha(animation.animatedValue as Float)
            }
            // Both containers are made visible at the start, undoing the GONE set by
            // setItemSelected. At the end only the selected container stays.
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    mCategoryContainer.visibility = View.VISIBLE
                    mSelectedCategoryContainer.visibility = View.VISIBLE
                    mSelectedFilterCell.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    mCategoryContainer.visibility = View.GONE
                    mSelectedCategoryContainer.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.also { colorAnimation ->
            colorAnimation.start()
        }
        //Hide unselected filters alpha animation
        ValueAnimator.ofFloat(1f, 0f).also {
            // The clicked cell drops to alpha 0 at once, because the sliding selected cell now
            // stands in its place. The other cells fade from 1 to 0 over 200 ms.
            it.duration = 200
            it.addUpdateListener { animation ->
                mCategoryContainer.children.forEach { view ->
                    val alpha = if (view == viewClicked) 0f else animation.animatedValue as Float
                    (view as CategoryFiltersCell).setViewAlpha(alpha)
                }
            }
        }.also { colorAnimation ->
            colorAnimation.start()
        }
    }

    /**
     * Styles the clear button's background, icon and shape from the section settings. It wires the
     * button to reset to subsection 0 and sets up the selected cell's first state.
     */
    private fun configureSelectedContainer(listener: RootActivity.SubsectionChangeListener) {
        val mTitleFont = Settings.getGbsettingsSectionsCategoriesFiltersbandCellTitlefont(mSectionId)
        val titleColor = mTitleFont.color
        val shape = Settings.getGbsettingsSectionsCategoriesFiltersbandShape(mSectionId)
        val shadow = Settings.getGbsettingsSectionsCategoriesFiltersbandShadow(mSectionId)
        val bgColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellBackgroundColor(mSectionId)
        val borderColor = Settings.getGbsettingsSectionsCategoriesFiltersbandCellBordercolor(mSectionId)

        // When both colours are 0 (fully transparent ARGB), the shadow is turned off, so none is
        // drawn around a background that cannot be seen.
        if (bgColor == 0 && borderColor == 0) {
            shadow.isEnabled = false
        }

        mClearButtonContainer.apply {
            this.bgColor = bgColor
            this.borderColor = borderColor
            setSettingsShape(shape)
            setSettingsShadow(shadow, shape)
        }

        GBIcon("close_big", titleColor).also {
            mClearButton.setImageBitmap(DataManager.instance().getSettingsIcon(it))
        }
        mClearButton.contentDescription = Languages.getAccessibilityCustomSearchClearButton()
        // Runs only when the icon's height changes, which includes the first layout, since the old
        // height is then 0. The shape becomes CUSTOM with a radius of half the height, so a height
        // of 48 px gives 24 before getDp. The shared shape object is changed in place.
        mClearButton.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val newHeight = bottom - top
            if (oldBottom - oldTop != newHeight) {
                shape.apply {
                    type = GBUIShape.ShapeType.CUSTOM
                    radius = (newHeight / 2).getDp()
                }.also {
                    mClearButtonContainer.setSettingsShape(it)
                    mClearButtonContainer.setSettingsShadow(shadow, it)
                }
            }
        }
        // Index 0 means no filter. The animation runs now and the listener is called after the
        // same 200 ms.
        mClearButton.setOnClickListener {
            setItemSelected(0)
            startClearAnimation()
            mClearButton.postDelayed({
                listener.notifyChangeSubsection(0)
            }, 200)
        }
        // The selected cell starts with subsection 0's title and in the selected state.
        // setItemSelected later replaces the title.
        mSelectedFilterCell.apply {
            initUI(mSectionId)
            mCategoryTitleView.text = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, 0)
            isSelected = true

        }
    }


    /**
     * The same padding on both containers keeps the selected cell in line with the strip's cells.
     * It is also the vertical padding that getFiltersHeight adds twice.
     */
    private fun configureContainerPadding(container: ViewGroup) {
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.category_filters_vertical_padding)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.category_filters_horizontal_padding)
        container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    /**
     * Changes the visibility without animation. Position 0 shows the strip and leaves the selected
     * container INVISIBLE, so it still takes up layout space. Any other position removes the strip
     * with GONE and shows that subsection's title in the selected cell.
     */
    fun setItemSelected(position: Int) {
        if (position == 0) {
            mCategoryContainer.visibility = View.VISIBLE
            mSelectedCategoryContainer.visibility = View.INVISIBLE
        } else {
            mCategoryContainer.visibility = View.GONE
            mSelectedFilterCell.mCategoryTitleView.text = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position)
            mSelectedCategoryContainer.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Measures a cell that is not attached, using only the section's title font, then adds the
         * vertical padding above and below. For example, a text height of 40 with padding of 12
         * gives 64.
         */
        fun getFiltersHeight(context: Context, sectionId: String): Int = CategoryFiltersCell(context).run {
            mCategoryTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesFiltersbandCellTitlefont(sectionId))
            return@run mCategoryTitleView.getTextViewDimension().h +
                    context.resources.getDimensionPixelOffset(R.dimen.category_filters_vertical_padding) * 2
        }
    }
}
