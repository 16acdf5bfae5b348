/*
 * A view that sits behind the status bar. Once init is called, its height follows the top inset
 * from a shared LiveData of system and cutout insets. Setting a background colour draws that
 * colour at half opacity and switches the status bar icons to light or dark, depending on which
 * gives more contrast against the full colour. The view needs layout params before the inset
 * arrives, and its context must be an Activity for colour changes.
 */
package com.obvizo.v2.core.common.navbar.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils

class GBStatusBarBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun init() {
        if (context is AppCompatActivity) {
            // The activity is the lifecycle owner, so updates stop when it is destroyed; a context
            // that is not an AppCompatActivity gets no height updates.
            GBApplication.getSystemAndCutoutInsetsLiveData().observe(context as AppCompatActivity) {
                val layoutParams = layoutParams
                layoutParams.height = it.top

                requestLayout()
            }
        }
    }

    override fun setBackgroundColor(color: Int) {
        // Only the drawn colour is made half transparent; the icon contrast below uses the colour
        // as given.
        super.setBackgroundColor(UiUtils.addOpacity(color, 0.5f))

        updateStatusBarIconsColor(color)
    }

    private fun updateStatusBarIconsColor(color: Int) {
        val contrastWithWhite =
            ColorUtils.calculateContrast(Color.WHITE, color)
        val contrastWithBlack =
            ColorUtils.calculateContrast(Color.BLACK, color)

        val window = ((context) as Activity).window
        val windowInsetsController = WindowCompat.getInsetsController(
            window,
            ((context) as Activity).window.decorView
        )
        // For a dark colour such as navy, contrast with white is higher, so light status bar
        // appearance is turned off and the icons are drawn light.
        if (contrastWithWhite > contrastWithBlack) {
            windowInsetsController.isAppearanceLightStatusBars = false
        } else {
            windowInsetsController.isAppearanceLightStatusBars = true
        }
    }
}
