/*
 * Inflates a shared cell layout into an abstract FrameLayout and gives subclasses the inflated
 * content, divider and background views, plus helpers to set content padding and background color.
 */
package com.obvizo.v2.core.common.views.cells

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2

/**
 * Base skeleton used as child for all cells
 * The layout is a FrameLayout, placing a ConstraintLayout with all needed elements
 * and placing a background color as base
 */
abstract class CommonCell3<T : CommonListCellBaseUIParameters>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    private val LAYOUT_ID = R.layout.common_cell3

    /**
     * Looked up lazily on first access; init inflates the layout before any caller can read these,
     * so the lookup finds the inflated child.
     */
    val mCellContent : GBConstraintLayout by lazy {
        findViewById(R.id.cell_content)
    }

    val mCellDivider : View by lazy {
        findViewById(R.id.cell_divider)
    }

    val mCellBackground : GBBackgroundViewV2 by lazy {
        findViewById(R.id.cell_background)
    }

    init {
        // Without XML attributes the view was built in code, so it gets full width and content
        // height by default.
        if(attrs == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Children are allowed to draw outside this frame and its padding.
        clipChildren = false
        clipToPadding = false
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    /**
     * One value is applied to all four sides of the content area.
     */
    fun setCustomPadding(padding : Int) {
        mCellContent.setPadding(padding, padding, padding, padding)
    }

    fun setCellBackgroundColor(backgroundColor: Int) {
        mCellBackground.bgColor = backgroundColor
    }

}
