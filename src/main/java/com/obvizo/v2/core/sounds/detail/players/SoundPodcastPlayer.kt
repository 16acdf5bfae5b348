package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.obvizo.v2.R

/**
 * Player of the sound of a podcast detail: a seek bar between the elapsed time and the length of the sound, and
 * the rewind (previous sound), play/pause and forward (next sound) buttons, with a progress shown over the play
 * button while the sound loads.
 *
 * A subclass inflates its layout (holding the views of ids `player_start`, `player_seekbar`, `player_end`,
 * `player_rewind`, `player_play`, `player_progress` and `player_forward`) in [initUI].
 */
abstract class SoundPodcastPlayer : LinearLayout {

    /**
     * The three usual view constructors, for creating the player from code and from XML.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // The player's rows are stacked vertically.
        orientation = VERTICAL
    }

    /**
     * Inflates the player and colours it with [primaryColor].
     */
    abstract fun initUI(context: Context, primaryColor: Int)

    /**
     * Colours the buttons and the seek bar with [primaryColor].
     */
    abstract fun setButtonsColor(context: Context, primaryColor: Int)

    /**
     * Each getter looks its view up on every call, so the views exist only after [initUI] has
     * inflated the layout.
     */
    val playButton: ImageButton
        get() = findViewById(R.id.player_play)

    val rewindButton: ImageButton
        get() = findViewById(R.id.player_rewind)

    val forwardButton: ImageButton
        get() = findViewById(R.id.player_forward)

    val seekBar: SeekBar
        get() = findViewById(R.id.player_seekbar)

    val progressBar: ProgressBar
        get() = findViewById(R.id.player_progress)

    /**
     * The elapsed time of the sound
     */
    val startTimeView: TextView
        get() = findViewById(R.id.player_start)

    /**
     * The length of the sound
     */
    val endTimeView: TextView
        get() = findViewById(R.id.player_end)
}
