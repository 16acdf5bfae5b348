package com.obvizo.v2.core.roots.activities

import com.obvizo.v2.core.roots.views.AbsRootMenuView

/**
 * Root screen of the tab bar browsing mode: the sections under a tab bar. The app's settings use the floating
 * tab bar, whose activity is FloatingTabBarRootBrowsingActivity.
 */
abstract class TabBarRootBrowsingActivity<T : AbsRootMenuView> : AbsRootBrowsingActivity<T>()
