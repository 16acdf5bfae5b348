/*
 * Draws a layered backdrop for a sound detail screen from one inflated layout: a solid color view,
 * a blurred image inside a container, a tinted gradient and a semi-transparent overlay. Every
 * constructor inflates the same layout into this view and looks up the five children, so the
 * public fields are set before any method runs. initUI picks the colors for one section from
 * Settings and sizes the image container. setBackgroundImage fills the image view with a blurred
 * bitmap. setBackgroundImageEffectEnabled shows or hides the image layers together and leaves the
 * solid color view untouched.
 */
package com.obvizo.v2.core.sounds.detail.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.applyBlurEffect
import com.obvizo.v2.core.common.utils.ui.blur
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class SoundPodcastDetailGrenadineBackground : RelativeLayout {

    val backgroundView: FrameLayout
    val backgroundImageView: GBImageView

    val imageViewGradient: FrameLayout

    val opacityView: FrameLayout
    val backgroundImageContainer : RelativeLayout

    /**
     * Inflating with attachToRoot true makes this view the parent, so findViewById on this view
     * finds the layout's children; the other two constructors repeat the same steps.
     */
    constructor(context: Context) : super(context){
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)
        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)
        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)
        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    fun initUI(sectionId: String) {
        val layoutParams = backgroundImageContainer.layoutParams
        // The image container gets 70% of the screen height, truncated by toInt: a height of 2400
        // gives 1680, and 1999 gives 1399.3, stored as 1399.
        val newHeight = UiUtils.getScreenHeight(context) * 0.7

        layoutParams.height = newHeight.toInt()

        // The first choice for both the background and the gradient tint is the section's list
        // color with the section's list opacity applied.
        var finalBackgroundColorValue = UiUtils.addOpacity(
            Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId),
            Settings.getGbsettingsSectionDetailListbackgroundopacity(sectionId)
        )

        // A result of 0, the int for fully transparent black, falls back to the section detail
        // background color, with the global background color passed as its default. A second 0
        // falls back to white, so the chosen color is never left at 0.
        if (finalBackgroundColorValue == 0) {
            finalBackgroundColorValue = Settings.getGbsettingsSectionDetailBackgroundcolor(sectionId, Settings.getGbsettingsBackgroundcolor())
            if (finalBackgroundColorValue == 0)
                finalBackgroundColorValue = Color.WHITE
        }

        backgroundView.setBackgroundColor(finalBackgroundColorValue)
        val gradientDrawable = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay)
        // The gradient drawable is tinted with the color chosen above, so the gradient and the
        // solid view share one color.
        imageViewGradient.background = UiUtils.createColoredDrawable(gradientDrawable, finalBackgroundColorValue)

        // The overlay reads the list color straight from Settings at opacity 0.5, not the color
        // chosen above, so it follows neither the section's list opacity nor the white fallback.
        opacityView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId), 0.5f))
    }

    fun setBackgroundImage(backgroundImage: Bitmap?) {
        // From API 31 the blur is applied as a view effect, before that the bitmap itself is blurred
        if (Utils.has_API31()) {
            // A null bitmap is passed on unchanged in both branches; before API 31 the safe call
            // skips blurring and the view receives null.
            backgroundImageView.setImageBitmap(backgroundImage)
            backgroundImageView.applyBlurEffect(30)
        } else
            backgroundImageView.setImageBitmap(backgroundImage?.blur(30))
    }

    /**
     * The four image layers switch together, while backgroundView is not touched, so with enable
     * false only the color set in initUI remains.
     */
    fun setBackgroundImageEffectEnabled(enable : Boolean) {
        backgroundImageView.visibility = if(enable) VISIBLE else GONE
        imageViewGradient.visibility = if(enable) VISIBLE else GONE
        opacityView.visibility = if(enable) VISIBLE else GONE
        backgroundImageContainer.visibility = if(enable) VISIBLE else GONE
    }


}
