package com.obvizo.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Keeps, for each screen (by id), what covers the bottom of the screen: the root menu, the transversal player,
 * the banner ad, an additional view of the screen and the system navigation bar. The content of a screen reads
 * [getInsetValue] to stay visible above them, and observes [getScreenState] to know when they change.
 */
object InsetsManager {

    enum class OnScreenVisibility {
        VISIBLE,
        GONE
    }

    /**
     * What is shown at the bottom of a screen
     */
    data class OnScreenState(
        val transversalPlayerState: OnScreenVisibility = OnScreenVisibility.GONE,
        val bannerAdState: OnScreenVisibility = OnScreenVisibility.GONE,
        val keyboardState: OnScreenVisibility = OnScreenVisibility.GONE
    )

    /**
     * Heights at the bottom of one screen, in pixels
     */
    private class ScreenInsets {
        var menuHeight = 0
        var transversalPlayerHeight = 0
        var bannerAdHeight = 0
        var additionalHeight = 0
        val state = MutableLiveData(OnScreenState(keyboardState = mKeyboardVisibility))
    }

    private val mScreens = HashMap<String, ScreenInsets>()

    private var mKeyboardVisibility = OnScreenVisibility.GONE

    private fun screen(id: String): ScreenInsets = mScreens.getOrPut(id) { ScreenInsets() }

    private fun notifyChanged(screen: ScreenInsets, state: OnScreenState = screen.state.value ?: OnScreenState()) {
        screen.state.value = state
    }

    /**
     * @return the state of the screen [id], updated each time one of its insets changes
     */
    @JvmStatic
    fun getScreenState(id: String): LiveData<OnScreenState> = screen(id).state

    /**
     * @return the height, in pixels, covered at the bottom of the screen [id] by the views asked for
     *
     * @param withMenu the root menu (not counted while the keyboard is shown: the menu is then hidden)
     * @param withTransversalPlayer the transversal player, when visible
     * @param withBannerAd the banner ad, when visible
     * @param withAdditionalHeight the additional view of the screen ([setAdditionalHeight])
     * @param withSystemInset the system navigation bar
     */
    @JvmStatic
    @JvmOverloads
    fun getInsetValue(
        id: String,
        withMenu: Boolean = true,
        withTransversalPlayer: Boolean = true,
        withBannerAd: Boolean = true,
        withAdditionalHeight: Boolean = true,
        withSystemInset: Boolean = true
    ): Int {
        val screen = screen(id)
        val state = screen.state.value ?: OnScreenState()
        var value = 0
        if (withMenu && mKeyboardVisibility == OnScreenVisibility.GONE) {
            value += screen.menuHeight
        }
        if (withTransversalPlayer && state.transversalPlayerState == OnScreenVisibility.VISIBLE) {
            value += screen.transversalPlayerHeight
        }
        if (withBannerAd && state.bannerAdState == OnScreenVisibility.VISIBLE) {
            value += screen.bannerAdHeight
        }
        if (withAdditionalHeight) {
            value += screen.additionalHeight
        }
        if (withSystemInset) {
            value += GBApplication.getSystemAndCutoutInsetsLiveData().value?.bottom ?: 0
        }
        return value
    }

    /**
     * Sets the height of the root menu shown over the bottom of the screen [id]
     */
    @JvmStatic
    fun setMenuHeight(id: String, height: Int) {
        val screen = screen(id)
        if (screen.menuHeight != height) {
            screen.menuHeight = height
            notifyChanged(screen)
        }
    }

    /**
     * Sets the visibility and the height of the transversal player of the screen [id]
     */
    @JvmStatic
    fun setTransversalPlayer(id: String, visibility: OnScreenVisibility, height: Int) {
        val screen = screen(id)
        screen.transversalPlayerHeight = height
        notifyChanged(screen, (screen.state.value ?: OnScreenState()).copy(transversalPlayerState = visibility))
    }

    /**
     * Sets the visibility and the height of the banner ad of the screen [id]
     */
    @JvmStatic
    fun setBannerAd(id: String, visibility: OnScreenVisibility, height: Int) {
        val screen = screen(id)
        screen.bannerAdHeight = height
        notifyChanged(screen, (screen.state.value ?: OnScreenState()).copy(bannerAdState = visibility))
    }

    /**
     * Sets the height of a view of the screen [id] itself that covers its bottom (e.g. a buttons bar)
     */
    @JvmStatic
    fun setAdditionalHeight(id: String, height: Int) {
        val screen = screen(id)
        if (screen.additionalHeight != height) {
            screen.additionalHeight = height
            notifyChanged(screen)
        }
    }

    /**
     * Sets whether the keyboard is shown, for every screen
     */
    @JvmStatic
    fun setOnKeyboardVisibility(visibility: OnScreenVisibility) {
        if (mKeyboardVisibility == visibility) {
            return
        }
        mKeyboardVisibility = visibility
        for (screen in mScreens.values) {
            notifyChanged(screen, (screen.state.value ?: OnScreenState()).copy(keyboardState = visibility))
        }
    }

    /**
     * Notifies the screens that the system insets changed
     */
    @JvmStatic
    fun onSystemInsetsChanged() {
        for (screen in mScreens.values) {
            notifyChanged(screen)
        }
    }
}
