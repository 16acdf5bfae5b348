package com.obvizo.v2.core.common.views.cells.universal.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.views.cells.universal.UniversalSpacingOrientation

/**
 * Adds after each cell of a list the spacing the cell asks for through [UniversalSpacingCompatible]:
 * after its end in a horizontal list, under it in a vertical list, both in a grid.
 */
class UniversalSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view without spacing info gets no spacing.
        val spacingInfo = (view as? UniversalSpacingCompatible)?.spacingInfo
        if (spacingInfo == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Any orientation other than VERTICAL spaces after the end, and any other than HORIZONTAL
        // spaces below.
        val horizontalSpacing = spacingInfo.orientation != UniversalSpacingOrientation.VERTICAL
        val verticalSpacing = spacingInfo.orientation != UniversalSpacingOrientation.HORIZONTAL
        // In RTL the end is on the left. A 12 px horizontal spacing gives (12, 0, 0, 0) in RTL and
        // (0, 0, 12, 0) in LTR.
        outRect.set(
            if (horizontalSpacing && isRtl) spacingInfo.valuePx else 0,
            0,
            if (horizontalSpacing && !isRtl) spacingInfo.valuePx else 0,
            if (verticalSpacing) spacingInfo.valuePx else 0
        )
    }
}
