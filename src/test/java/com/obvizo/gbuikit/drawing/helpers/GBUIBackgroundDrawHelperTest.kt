/*
 * Draws the background helper with native graphics into a bitmap and samples pixels to check each
 * layer: a half-opaque red fill inside the shape, a blue border along its edge, clear rounded
 * corners, and a green shadow shifted down below the box.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GBUIBackgroundDrawHelperTest {

    @Test
    fun drawsTheBackgroundWithItsOpacityInTheShapeTheBorderOverItAndTheShadowOutside() {
        val shape = GBUIShape(GBUIShape.ShapeType.CUSTOM, 16)
        val helper = GBUIBackgroundDrawHelper().apply {
            setShape(shape)
            setBackground(GBUIBackgroundV2(GBUIColor(Color.RED), opacity = 0.5f))
            borderSize = 4
            borderColor = Color.BLUE
            setShadow(GBUIShadow(enabled = true, color = GBUIColor(Color.GREEN), offset = GBUIShadow.Offset(0f, 10f)), shape)
            // The sampled pixels fit a box from 20 to 120 across and 20 to 80 down, inside a 140
            // by 100 bitmap, which leaves room below for the shadow.
            onLayout(20, 20, 120, 80)
        }
        val bitmap = Bitmap.createBitmap(140, 100, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).also {
            helper.onDraw(it)
            helper.onDrawForeground(it)
        }

        val middle = bitmap.getPixel(70, 50)
        // OR-ing in full alpha compares only the colour; opacity 0.5 gives an alpha of about 128
        // of 255, within 1.
        assertEquals(Color.RED, middle or 0xFF000000.toInt())
        assertEquals(128f, Color.alpha(middle).toFloat(), 1f)
        // x 21 lies within the 4-pixel border; the point at 21,21 falls in the 16-radius corner,
        // so nothing is drawn there.
        assertEquals(Color.BLUE, bitmap.getPixel(21, 50))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(21, 21))
        // y 85 lies below the bottom edge, reached by the 10-pixel downward shadow offset, while y
        // 15, above the top, stays clear.
        assertEquals(Color.GREEN, bitmap.getPixel(70, 85) or 0xFF000000.toInt())
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(70, 15))
    }
}
