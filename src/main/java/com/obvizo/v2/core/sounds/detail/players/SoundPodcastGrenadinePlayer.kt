/*
 * A podcast player view that inflates its own layout and colours it with one primary colour.
 * initUI inflates the layout into this view and tints the start and end labels and the progress
 * spinner. It then calls setButtonsColor, which sizes the button row and builds state-dependent
 * icons for the play/pause, next and previous buttons. setButtonsColor also tints the seek bar
 * thumb and track. setButtonsColor finds its views by id, so it needs the layout already inflated.
 * onTouchEvent consumes every touch that reaches the view itself.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

class SoundPodcastGrenadinePlayer : SoundPodcastPlayer {
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attr: AttributeSet?
    ) : super(context, attr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    override fun initUI(context: Context, primaryColor: Int) {
        // attachToRoot is true, so the inflated children become children of this view, and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_grenadine_player, this, true)

        val playerStart = findViewById(R.id.player_start) as TextView
        playerStart.setTextColor(primaryColor)

        val playerEnd = findViewById(R.id.player_end) as TextView
        playerEnd.setTextColor(primaryColor)

        val progressBar = findViewById(R.id.player_progress) as ProgressBar
        // mutate() gives this spinner its own drawable state, so the colour filter does not spread
        // to other views sharing the same drawable resource.
        val progressDrawable = progressBar.indeterminateDrawable.mutate()
        // MULTIPLY scales each pixel by the colour: white parts become primaryColor, black parts
        // stay black, transparent stays transparent.
        progressDrawable.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)

        setButtonsColor(context, primaryColor)
    }

    override fun setButtonsColor(context: Context, primaryColor: Int) {
        val res = context.resources

        val buttonsContainer = findViewById<LinearLayout>(R.id.buttons_container)
        // The params object is edited in place without setLayoutParams, so the new height takes
        // effect at the next layout pass.
        var buttonsContainerParams = buttonsContainer.layoutParams
        buttonsContainerParams.height =
            res.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)

        //Play/Pause button
        val pauseIcon = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
        // The vector is drawn into a bitmap and wrapped as a BitmapDrawable, which feeds the
        // half-opacity pressed variants; the original vector is kept for the unpressed states.
        val pauseIconBitmap = UiUtils.drawableToBitmap(pauseIcon)
        val pauseIconDrawable = BitmapDrawable(res, pauseIconBitmap)

        // StateListDrawable uses the first entry whose required states are all present, so order
        // decides. The selected entries come first, then pressed, then disabled, and the empty set
        // at the end catches everything else as the play icon.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_selected),
            pauseIcon
        )
        stateListDrawable.addState(
            intArrayOf(
                android.R.attr.state_selected,
                android.R.attr.state_pressed
            ),
            UiUtils.addOpacity(pauseIconDrawable, 0.5f)
        )

        val playIcon = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
        val playIconBitmap = UiUtils.drawableToBitmap(playIcon)
        val playIconDrawable = BitmapDrawable(res, playIconBitmap)
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            UiUtils.addOpacity(playIconDrawable, 0.5f)
        )
        // A negative attribute matches only when that state is absent, so a disabled button shows
        // a transparent drawable.
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            ColorDrawable(Color.TRANSPARENT)
        )
        // An empty state set matches any state, so it has to stay last.
        stateListDrawable.addState(
            intArrayOf(),
            playIcon
        )

        val playButton = findViewById(R.id.player_play) as ImageButton
        playButton.setImageDrawable(stateListDrawable)
        // One filter on the ImageButton tints whichever state drawable is currently shown.
        playButton.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)

        val playButtonContainer = findViewById<RelativeLayout>(R.id.play_button_container)
        var playButtonContainerParams = playButtonContainer.layoutParams
        // The cast below needs the parent to supply margin-capable layout params; otherwise it
        // throws ClassCastException.
        playButtonContainerParams.width =
            res.getDimensionPixelSize(R.dimen.sound_podcast_play_button_width)

        (playButtonContainerParams as ViewGroup.MarginLayoutParams).leftMargin =
            res.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)

        // Next and previous follow one pattern: pressed and disabled both show the half-opacity
        // bitmap, and any other state shows the plain vector.
        val trailDrawable = StateListDrawable()
        val forwardIcon =
            DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_white_24dp)
        val forwardIconBitmap = UiUtils.drawableToBitmap(forwardIcon)
        val forwardIconDrawable = BitmapDrawable(res, forwardIconBitmap)

        trailDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            UiUtils.addOpacity(forwardIconDrawable, 0.5f)
        )
        trailDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            UiUtils.addOpacity(forwardIconDrawable, 0.5f)
        )
        trailDrawable.addState(
            intArrayOf(),
            forwardIcon
        )

        val trailImg = findViewById(R.id.player_forward) as ImageButton
        trailImg.contentDescription = Languages.getAccessibilitySoundNextButton()
        trailImg.setImageDrawable(trailDrawable)
        // CENTER_CROP scales the icon uniformly to fill the button and crops any overflow.
        trailImg.scaleType = ImageView.ScaleType.CENTER_CROP
        trailImg.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)

        var trailImgParams = trailImg.layoutParams
        (trailImgParams as ViewGroup.MarginLayoutParams).leftMargin =
            res.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)

        val rewindDrawable = StateListDrawable()

        val backwardIcon =
            DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_previous_white_24dp)
        val backwardIconBitmap = UiUtils.drawableToBitmap(backwardIcon)
        val backwardIconDrawable = BitmapDrawable(res, backwardIconBitmap)

        rewindDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            UiUtils.addOpacity(backwardIconDrawable, 0.5f)
        )
        rewindDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            UiUtils.addOpacity(backwardIconDrawable, 0.5f)
        )
        rewindDrawable.addState(
            intArrayOf(),
            backwardIcon
        )

        val rewindImg = findViewById(R.id.player_rewind) as ImageButton
        rewindImg.contentDescription = Languages.getAccessibilitySoundPreviousButton()
        rewindImg.setImageDrawable(rewindDrawable)
        rewindImg.scaleType = ImageView.ScaleType.CENTER_CROP
        rewindImg.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)

        val thumb = res.getDrawable(R.drawable.sound_podcast_player_thumb)
        thumb?.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)

        val seekBar = findViewById(R.id.player_seekbar) as SeekBar
        seekBar.thumb = thumb
        // The cast needs the layout's progress drawable to be a LayerDrawable; filtering it tints
        // every layer, both the track and the progress.
        val seekBarProgressDrawable = seekBar.progressDrawable as LayerDrawable
        seekBarProgressDrawable.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Children such as the buttons and seek bar still get their touches first; returning true only
     * keeps unhandled touches on this view from reaching views behind it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
