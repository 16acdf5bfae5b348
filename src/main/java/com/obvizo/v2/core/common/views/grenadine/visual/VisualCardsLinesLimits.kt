/*
 * Chooses, once, how many lines card titles and info rows may use, based on the screen height. The
 * object's init block runs on first access. It tries Small, then Medium, and otherwise uses Big.
 * The accessor functions forward to whichever mode was chosen.
 */
package com.obvizo.v2.core.common.views.grenadine.visual

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.AbsLinesLimits

object VisualCardsLinesLimits : AbsLinesLimits<VisualCardsLinesLimits.VisualCardsLimitMode>() {
    init {
        // Pick the first mode whose height range contains the screen height
        val screenSize = UiUtils.getRealScreenDimensions(GBApplication.getAppContext())
        // The height is read only once, so later changes in the reported height do not change the
        // mode.
        val screenHeight = screenSize.y

        mCurrentMode = VisualCardsLimitMode.ModeSmall

        if (!mCurrentMode.matches(screenHeight)) {
            mCurrentMode = VisualCardsLimitMode.ModeMedium

            if (!mCurrentMode.matches(screenHeight)) {
                // Big is the fallback and is never range-checked; for example, a height of 850
                // fails Small's range of 0..799 and matches Medium, while 1920 falls through to
                // Big.
                mCurrentMode = VisualCardsLimitMode.ModeBig
            }
        }
    }

    fun infoTopLines() = mCurrentMode.infoTopLines()
    fun titleLines() = mCurrentMode.titleLines()
    fun infoBottom1Lines() = mCurrentMode.infoBottom1Lines()

    /**
     * The ranges are contiguous: 0..799, 800..900 and 901 and up.
     */
    sealed class VisualCardsLimitMode(private val minHeight: Int,
                                      private val maxHeight: Int,
                                      value: Int) : AbsLinesLimits.LimitMode(value) {
        object ModeSmall : VisualCardsLimitMode(0, 799, 0) {
            override fun titleLines() = 2
            override fun infoTopLines() = 1
            override fun infoBottom1Lines() = 1
        }
        object ModeMedium : VisualCardsLimitMode(800, 900, 1) {
            override fun titleLines() = 3
            override fun infoTopLines() = 1
            override fun infoBottom1Lines() = 1
        }
        object ModeBig : VisualCardsLimitMode(901, Int.MAX_VALUE, 2) {
            override fun titleLines() = 3
            override fun infoTopLines() = 2
            override fun infoBottom1Lines() = 2
        }

        fun matches(screenHeight: Int): Boolean {
            // Both bounds are inclusive, so the heights 800 and 900 both match Medium.
            return screenHeight in minHeight..maxHeight
        }

        abstract fun titleLines(): Int
        abstract fun infoTopLines(): Int
        abstract fun infoBottom1Lines(): Int
    }
}
