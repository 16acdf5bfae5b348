package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Animates the items of the menu in, on the main thread, and marks the animation done.
 */
internal class MenuShowAnimation(
    private val isFullMenuAnimationDone: AtomicReference<Boolean?>,
    private val menuView: FloatingTabBarFullscreenRootMenuView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is false while the items animate and true once they are done; if the coroutine
        // is cancelled meanwhile, it stays false.
        isFullMenuAnimationDone.set(false)
        // The item views are changed only on the main thread.
        withContext(Dispatchers.Main, MenuItemsShowAnimation(menuView))
        isFullMenuAnimationDone.set(true)
    }
}
