package com.obvizo.v2.core.common.views

import com.obvizo.v2.core.html.helpers.PluginUserHelper

/**
 * A class implementing the callback when the User finished to load in the Plugin WebView
 * Calls the PluginWebView to send back the accessLevelCallback with the User Result
 *
 * @property pluginWebView : the PluginWebView that create the Callback
 */
class PluginWebViewAccessLevelsCallback(private val pluginWebView: PluginWebView) : PluginUserHelper.Companion.OnGetUserInfo {

    /**
     * Function implemented from Interface.
     * Called from the User Helper
     * Calls the Plugin WebView to treat the User Result with the accessLevelCallback.
     *
     * @param userResult : the User Result.
     */
    override fun getUserInfo(userResult: PluginUserHelper.UserResult) {
        // The web view stays referenced for as long as the helper keeps this callback.
        pluginWebView.getUserGbCallbackAccessLevel(userResult)
    }
}
