/*
 * Chooses one of three line-count presets for immersive card banners from the device's real screen
 * height, then exposes the line limits for the top info, title and first bottom info texts. The
 * choice is made once, in the object's initializer, and stored in mCurrentMode inherited from
 * AbsLinesLimits. The screen is therefore measured on first access, which needs the application
 * context to be available by then. Each mode carries an inclusive height range that matches tests.
 */
package com.obvizo.v2.core.common.views.grenadine.immersive

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.AbsLinesLimits

object ImmersiveCardBannerLinesLimits : AbsLinesLimits<ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode>() {

    init {
        val screenHeight = UiUtils.getRealScreenDimensions(GBApplication.getAppContext()).y

        // The tests run small, then medium, with big as the fallback. For example, a height of 850
        // fails small (0..799) and matches medium (800..900), giving 10 title lines. A height of
        // 2000, or any negative height, ends in big.
        mCurrentMode = when {
            ImmersiveCardLimitMode.ModeSmall.matches(screenHeight) -> {
                ImmersiveCardLimitMode.ModeSmall
            }

            ImmersiveCardLimitMode.ModeMedium.matches(screenHeight) -> {
                ImmersiveCardLimitMode.ModeMedium
            }
            else -> {
                ImmersiveCardLimitMode.ModeBig
            }
        }
    }

    fun infoTopLines() = mCurrentMode.infoTopLines()
    fun titleLines() = mCurrentMode.titleLines()
    fun infoBottom1Lines() = mCurrentMode.infoBottom1Lines()

    sealed class ImmersiveCardLimitMode private constructor(
        private val minHeight: Int,
        private val maxHeight: Int,
        value: Int
    ) : AbsLinesLimits.LimitMode(value) {
        abstract fun infoTopLines(): Int
        abstract fun titleLines(): Int
        abstract fun infoBottom1Lines(): Int

        // Both bounds are inclusive, so 799 is small and 800 is medium. The three ranges cover 0
        // to Int.MAX_VALUE without gaps or overlaps.
        fun matches(screenHeight: Int) =
            (screenHeight <= maxHeight) && (minHeight <= screenHeight)

        object ModeSmall : ImmersiveCardLimitMode(0, 799, 0) {
            override fun infoTopLines(): Int {
                return 1
            }

            override fun titleLines(): Int {
                return 8
            }

            override fun infoBottom1Lines(): Int {
                return 2
            }
        }

        object ModeMedium : ImmersiveCardLimitMode(800, 900, 1) {
            override fun infoTopLines(): Int {
                return 1
            }

            override fun titleLines(): Int {
                return 10
            }

            override fun infoBottom1Lines(): Int {
                return 2
            }
        }

        object ModeBig : ImmersiveCardLimitMode(901, Int.MAX_VALUE, 2) {
            override fun infoTopLines(): Int {
                return 2
            }

            override fun titleLines(): Int {
                return 10
            }

            override fun infoBottom1Lines(): Int {
                return 3
            }
        }
    }
}
