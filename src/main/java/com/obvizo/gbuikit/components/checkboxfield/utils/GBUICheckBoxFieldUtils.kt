package com.obvizo.gbuikit.components.checkboxfield.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

object GBUICheckBoxFieldUtils {

    /**
     * The corner radius of a box of [shape], in pixels.
     */
    @JvmStatic
    fun getRadiusForShape(context: Context, shape: GBUIShape): Float = GBUiUtils.getRadiusForShape(context, shape)

    /**
     * A copy of [bitmap] whose corners are cut round by [radius] pixels.
     *
     * @param recycleSource True to recycle [bitmap] once copied.
     */
    @JvmStatic
    fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Float, recycleSource: Boolean): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint().apply { isAntiAlias = true }

        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the bitmap only where
        // the mask is, so the order matters.
        canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // The source can't be used after recycling, so pass false if the caller still draws it.
        if (recycleSource) {
            bitmap.recycle()
        }
        return output
    }
}
