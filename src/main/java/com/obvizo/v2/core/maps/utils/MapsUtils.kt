/*
 * Builds the rounded thumbnail bitmaps used as map pins. The caller gets a shadow and a white
 * stroke paint from the two factory methods and passes both into createCustomThumbPin, which draws
 * the shadow outside the shape path, strokes the path and then fills it with a center-cropped
 * photo or a flat grey. The shadow is positioned for each output size before its path is read for
 * clipping and stroking.
 */
package com.obvizo.v2.core.maps.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsOffset
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

object MapsUtils {

    fun getThumbPinVirtualShadow(): GBVirtualShadow {
        val gbSettingsShadow = GBSettingsShadow().apply {
            enabled = true
            position = GBUIShadow.ShadowPosition.EXTERNAL
            type = GBUIShadow.ShadowLevels.CUSTOM
            blur = 4
            color = Color.BLACK
            opacity = 0.15f
            offset = GBSettingsOffset().apply {
                x = 0
                y = 2
            }
        }

        val gbSettingsShape = GBSettingsShape().apply {
            type = GBUIShape.ShapeType.CUSTOM
            radius = 67
        }

        return GBVirtualShadow.newInstance(gbSettingsShadow, gbSettingsShape, 9)!!
    }

    fun getThumbPinBorderPaint(): Paint {
        return Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 9f
        }
    }

    fun createCustomThumbPin(
        src: Bitmap?, size: Int, virtualShadow: GBVirtualShadow, borderPaint: Paint
    ): Bitmap {
        // Padding is 20% of size, truncated. For example, size 100 gives padding 20, a 120x120
        // output and a content square inset by 10 on each side.
        val padding = (size * 0.2).toInt()
        var scaledBitmap: Bitmap? = null
        val thumbSize = size + padding
        val defaultConfig = Bitmap.Config.ARGB_8888

        if (src != null) {
            val thumbnailSize = size
            scaledBitmap = UiUtils.scaleBitmapCenterCrop(src, thumbnailSize, thumbnailSize)
        }

        val output: Bitmap = Bitmap.createBitmap(thumbSize, thumbSize, defaultConfig)
        val canvas = Canvas(output)

        // The shadow is drawn with the inside of the shape clipped out, so it shows only around
        // the shape. The save/restore pair drops that clip before the border and the content are
        // drawn.
        canvas.save()
        val paddingShadow = padding / 2
        virtualShadow.setShadowPosition(
            paddingShadow,
            paddingShadow + size,
            paddingShadow,
            paddingShadow + size
        )
        canvas.clipOutPath(virtualShadow.shadowPath!!)
        virtualShadow.onDraw(canvas)
        canvas.restore()
        canvas.drawPath(virtualShadow.shadowPath!!, borderPaint)
        // From here on drawing is confined to the shape. The photo or fill therefore takes its
        // outline and covers the inner half of the stroke drawn just before.
        canvas.clipPath(virtualShadow.shadowPath!!)

        if (scaledBitmap != null) {
            val paint = Paint().apply {
                isAntiAlias = true
            }
            canvas.drawBitmap(scaledBitmap, padding.toFloat() / 2, padding.toFloat() / 2, paint)
        } else {
            // With no source bitmap, the whole clipped shape is filled with light grey.
            canvas.drawPaint(Paint().apply {
                color = Color.parseColor("#F1F1F1")
            })
        }

        return output
    }
}
