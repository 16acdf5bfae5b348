/*
 * Renders GBBackgroundViewV2 into a bitmap with native graphics and checks single pixels to verify
 * the fill, the border, the rounded corners and the shadow. Shape and shadow settings are built
 * from JSON trees, as the app's settings are. They are applied in draw's configure block, before
 * measure and layout, so every colour and size set there is in place when the view draws.
 */
package com.obvizo.v2.core.common.views.background

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GBBackgroundViewV2Test {

    /**
     * Used only to turn inline JSON into the trees the settings classes read.
     */
    private val json = ObjectMapper()

    /** A 100x60 child at (20, 20) of a 140x100 background view, drawn into a bitmap. */
    private fun draw(configure: GBBackgroundViewV2.() -> Unit): Bitmap {
        val context = RuntimeEnvironment.getApplication()
        val view = GBBackgroundViewV2(context).apply {
            // The margins place the child at x 20 to 119 and y 20 to 79, leaving 20 px on each
            // side of it.
            addView(View(context), FrameLayout.LayoutParams(100, 60).apply { setMargins(20, 20, 20, 20) })
            configure()
            measure(MeasureSpec.makeMeasureSpec(140, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
            layout(0, 0, 140, 100)
        }
        // Drawing the whole view onto a detached canvas captures what it paints around its child.
        return Bitmap.createBitmap(140, 100, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun drawsTheRoundedShapeItsBorderAndTheShadowAroundTheChild() {
        val shape = GBSettingsShape(json.readTree("""{"type": "CUSTOM", "radius": 16}"""))
        val bitmap = draw {
            bgColor = Color.RED
            borderColor = Color.BLUE
            borderSize = 4
            setSettingsShape(shape)
            setSettingsShadow(GBSettingsShadow(json.readTree("""{"enabled": true, "color": "#00FF00", "offset": {"x": 0, "y": 10}}""")), shape)
        }

        // The child's centre shows the fill colour.
        assertEquals(Color.RED, bitmap.getPixel(70, 50))
        // border along the sides, none out of the rounded corner
        assertEquals(Color.BLUE, bitmap.getPixel(21, 50))
        assertEquals(Color.BLUE, bitmap.getPixel(70, 21))
        // With radius 16, the pixel one step inside the corner lies outside the rounded shape, so
        // nothing is painted there.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(21, 21))
        // the shadow, 10 px lower, shows under the child only
        assertEquals(Color.GREEN, bitmap.getPixel(70, 85) or 0xFF000000.toInt())
        // y 15 is above the child, and the shadow is shifted down, so nothing is painted there.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(70, 15))
    }

    @Test
    fun aCornerWithoutShapeAndASideWithoutBorderStaySquareAndPlain() {
        val bitmap = draw {
            bgColor = Color.RED
            borderColor = Color.BLUE
            borderSize = 4
            backgroundShapeInfo = GBBackgroundShapeInfo(shapeOnTopLeft = false)
            borderDrawInfo = GBBorderInfo(drawBottom = false)
            setSettingsShape(GBSettingsShape(json.readTree("""{"type": "CUSTOM", "radius": 16}""")))
        }

        // With no shape on the top-left corner, that corner stays square and the border reaches
        // its outermost pixel.
        assertEquals(Color.BLUE, bitmap.getPixel(21, 21))
        // The top-right corner keeps its rounding, so its outermost pixel stays clear.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(118, 21))
        // y 78 falls inside the last 4 px, where the bottom border would be drawn, and shows the
        // fill instead.
        assertEquals(Color.RED, bitmap.getPixel(70, 78))
    }
}
