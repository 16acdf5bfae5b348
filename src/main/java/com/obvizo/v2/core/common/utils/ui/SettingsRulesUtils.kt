/*
 * Builds a default thumbnail bitmap from a settings background, trying sources in a fixed order of
 * priority.
 */
package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground

object SettingsRulesUtils {

    /**
     * Order: cached image from DataManager, then the gradient if enabled, else the solid color. A
     * null background gives a light grey solid bitmap.
     */
    fun generateDefaultThumb(thumbBackground: GBSettingsBackground?): Bitmap? {
        var bitmap = if (thumbBackground != null) {
            var b: Bitmap? = null

            if (thumbBackground.image != null) {
                b = DataManager.instance().getSettingsBitmap(thumbBackground.image!!.imageUrl)
            }

            // Runs both when the background has no image and when DataManager returns no bitmap
            // for its url.
            if(b == null) {
                if(thumbBackground.gradient.isEnabled){
                    // The gradient drawable is rendered into a 2 by 2 pixel bitmap.
                    b = (UiUtils.generateGradientBackground(thumbBackground.gradient) as Drawable).toBitmap(2, 2)
                }
                else{
                    b = UiUtils.generateColorBitmap(thumbBackground.color)
                }
            }

            b
        } else {
            UiUtils.generateColorBitmap(Color.parseColor("#f1f1f1"))
        }

        return bitmap
    }
}
