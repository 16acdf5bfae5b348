/*
 * Draws a sticky date header over the condensed event list and keeps it in step with scrolling. On
 * each pass it labels the sticky header from the first event cell reaching below the header's top.
 * It also hides the in-list header that has scrolled under it and fades the sticky header as the
 * next header pushes into it. An optional virtual shadow has its color split once into RGB and
 * opacity, then is redrawn around the sticky header with opacity scaled by the same fade.
 */
package com.obvizo.v2.core.events.list.decorations

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.data.SettingsConstants

class EventListCondensedItemDecoration(
        private val mBulletDisplayType: SettingsConstants.BulletDisplayType,
        private val mStickyHeaderCell: EventListCondensedHeaderCell,
        private val mGBVirtualShadow: GBVirtualShadow?,
) : RecyclerView.ItemDecoration() {
    /**
     * These stay null without a shadow, and drawStickyShadow then skips drawing.
     */
    private var mShadowOriginalRGBColor: Int? = null
    private var mShadowOriginalOpacity: Float? = null

    init {
        mGBVirtualShadow?.let {
            val color = it.shadowColor
            // This splits ARGB; for example, 0x80FF0000 gives the RGB value 0xFF0000 and opacity
            // 128/255, about 0.5.
            mShadowOriginalRGBColor = Color.rgb(color shr 16 and 0xFF, color shr 8 and 0xFF, color and 0xFF)
            mShadowOriginalOpacity = (color shr 24 and 0xFF) / 255f
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val visibleEventViewHolderSequence = parent.children.map { parent.getChildViewHolder(it) }
                .filter { viewHolder ->
                    viewHolder != null
                            && viewHolder.itemView is EventListCondensedCell
                            && viewHolder.itemView.bottom > mStickyHeaderCell.y
                }
        val viewHolder =  if (visibleEventViewHolderSequence.none()) null else visibleEventViewHolderSequence.first()
        if (viewHolder is GBRecyclerViewHolder<*>) {
            if ((viewHolder as GBRecyclerViewHolder<*>).currentRecyclerViewIndicator.objectData is GBEvent) {
                mStickyHeaderCell.mCellDate.text = EventUtils.getHeaderCondensedText(viewHolder.currentRecyclerViewIndicator.objectData as GBEvent, mBulletDisplayType)
            }
        }
        // Headers at or above the sticky header's y have scrolled under it; the last of them is
        // hidden so it does not show behind the sticky copy.
        val previousHeaderViewSequence = parent.children.map { parent.getChildViewHolder(it)?.itemView }
                .filter { view -> view is EventListCondensedHeaderCell && view.y <= mStickyHeaderCell.y && parent.computeVerticalScrollOffset() != 0}
        val previousHeaderView = if (previousHeaderViewSequence.none()) null else previousHeaderViewSequence.last()
        previousHeaderView?.alpha = 0f

        // At scroll offset 0 every header counts as current and is shown, undoing alpha set on
        // earlier frames.
        val currentHeaderViewSequence = parent.children.map { parent.getChildViewHolder(it)?.itemView }
                .filter { view -> view is EventListCondensedHeaderCell && (view.y > mStickyHeaderCell.y || parent.computeVerticalScrollOffset() == 0) }
        currentHeaderViewSequence.forEach { view ->
            view?.alpha = 1f
        }
        val currentHeaderView =  if (currentHeaderViewSequence.none()) null else currentHeaderViewSequence.first()
        val headerTop = currentHeaderView?.y ?: 0f
        val headerHeight = mStickyHeaderCell.height
        var alpha = 0f
        // At the very top of the list alpha stays 0, so only the in-list header is visible.
        if (parent.computeVerticalScrollOffset() != 0) {
            // With sticky y 0 and height 100, a next header at y 40 gives alpha 0.4, fading the
            // sticky header as that header approaches. Outside that band alpha is 1.
            alpha = if (headerHeight > 0
                    && headerTop >= mStickyHeaderCell.y
                    && headerTop <= mStickyHeaderCell.y + headerHeight) {
                (headerTop - mStickyHeaderCell.y) / headerHeight
            } else {
                1f
            }
        }

        mStickyHeaderCell.alpha = alpha
        drawStickyShadow(canvas, alpha)
    }

    @SuppressLint("NewApi") // proper version check already in place
    private fun drawStickyShadow(canvas: Canvas, alpha: Float) {
        if (mStickyHeaderCell.visibility == View.VISIBLE
                && mGBVirtualShadow != null
                && mShadowOriginalOpacity != null
                && mShadowOriginalRGBColor != null
                && Utils.hasPie_API28()
        ) {
            // The color is rebuilt from the stored originals each frame rather than from its
            // current value, so successive fades do not compound.
            mGBVirtualShadow.shadowColor = GBUiUtils.addOpacityOnColor(GBUIColor(mShadowOriginalRGBColor!!), mShadowOriginalOpacity!! * alpha).toInt();
            val shadowPath = roundedRect2(mStickyHeaderCell.x,
                    mStickyHeaderCell.y + mStickyHeaderCell.paddingTop,
                    mStickyHeaderCell.x + mStickyHeaderCell.width,
                    mStickyHeaderCell.y + mStickyHeaderCell.height,
                    mGBVirtualShadow.cornerRadius)
            canvas.save()
            // Clipping out the header's rounded shape keeps the shadow outside the header.
            // clipOutPath needs API 26, which the Pie check covers, and save/restore limits the
            // clip to this draw.
            canvas.clipOutPath(shadowPath)
            // The arguments go left, right, top, bottom, with top moved down by paddingTop to
            // match the clip path.
            mGBVirtualShadow.setShadowPosition(mStickyHeaderCell.x.toInt(),
                    (mStickyHeaderCell.x + mStickyHeaderCell.width).toInt(),
                    mStickyHeaderCell.y.toInt() + mStickyHeaderCell.paddingTop,
                    (mStickyHeaderCell.y + mStickyHeaderCell.height).toInt())
            mGBVirtualShadow.onDraw(canvas)
            canvas.restore()
        }
    }

    private fun roundedRect2(left: Float, top: Float, right: Float, bottom: Float, cornerRadius: Float): Path {
        val path = Path()
        // Negative radii clamp to 0, and the eight values give every corner the same x and y
        // radius.
        val absValue = if (cornerRadius < 0) 0f else cornerRadius
        path.addRoundRect(RectF(left, top, right, bottom), floatArrayOf(absValue, absValue, absValue, absValue, absValue, absValue, absValue, absValue), Path.Direction.CW)
        return path
    }
}
