package com.obvizo.v2.core.common.views.cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils

/**
 * Base skeleton of a list cell: a content container, in which the cell inflates its views, above a divider.
 */
open class CommonCell2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The container of the views of the cell, its content vertically centered
     */
    val mContent: RelativeLayout = RelativeLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * The line under the cell
     */
    val mDivider: View = View(context)

    private val mBorderPaint = Paint().apply { style = Paint.Style.FILL }
    private var mBorderSize = 0
    private var mBorderLeft = false
    private var mBorderTop = false
    private var mBorderRight = false
    private var mBorderBottom = false

    init {
        orientation = VERTICAL
        // Only a cell built in code gets default params, full width and wrap height. An inflated
        // cell keeps those from its XML.
        if (attrs == null) {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        addView(mContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The divider comes second in the vertical layout, so it sits under the content.
        addView(mDivider, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_cell_divider_height)))
    }

    /**
     * Applies the reading direction, the background colour, the divider colour and the border of the section
     */
    fun initUI(uiParams: CommonListCellBaseUIParameters) {
        layoutDirection = if (uiParams.mIsRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        setBackgroundColor(uiParams.mCellBackgroundColor)
        mDivider.setBackgroundColor(uiParams.mDividerColor)
        mBorderPaint.color = uiParams.mBorderColor
        // The border size of the section is in dp. Zero turns the borders off.
        mBorderSize = UiUtils.convertDpToPixel(uiParams.mBorderSize)
        invalidate()
    }

    /**
     * Draws the border of the section on the given sides of the cell: the cells of a list detached from the
     * edges of the screen are framed together by their borders
     */
    fun showBorders(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        mBorderLeft = left
        mBorderTop = top
        mBorderRight = right
        mBorderBottom = bottom
        invalidate()
    }

    /**
     * Puts the common padding around the content
     */
    fun addCommonPadding() {
        val padding = resources.getDimensionPixelOffset(R.dimen.common_padding)
        mContent.setPadding(padding, padding, padding, padding)
    }

    /**
     * Puts the content at the top of the cell instead of centering it vertically
     */
    fun alignContentTop() {
        mContent.gravity = Gravity.TOP
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The borders are drawn after the children, so they cover the content and the divider.
        super.dispatchDraw(canvas)
        if (mBorderSize <= 0) {
            return
        }
        val size = mBorderSize.toFloat()
        val w = width.toFloat()
        val h = height.toFloat()
        // Each border is drawn inside the cell, and sides overlap at the corners: a 2 px right
        // border on a 100 px wide cell fills x 98 to 100.
        if (mBorderLeft) canvas.drawRect(0f, 0f, size, h, mBorderPaint)
        if (mBorderTop) canvas.drawRect(0f, 0f, w, size, mBorderPaint)
        if (mBorderRight) canvas.drawRect(w - size, 0f, w, h, mBorderPaint)
        if (mBorderBottom) canvas.drawRect(0f, h - size, w, h, mBorderPaint)
    }

    fun showDivider(show: Boolean) {
        // GONE also removes the height of the divider from the cell.
        mDivider.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Sets the space above the content
     */
    fun setCustomTopPadding(padding: Int) {
        // This padding goes on the cell, not on the content, and keeps the other three sides.
        setPadding(paddingLeft, padding, paddingRight, paddingBottom)
    }
}
