/*
 * Contract for Facebook login: checking whether it is available and whether a session exists,
 * starting a login from an Activity with a callback, and logging out.
 */
package com.obvizo.v2.modules.facebooklogin.interfaces

import android.app.Activity
import android.content.Intent

interface IFacebookLoginModuleInterface {
    fun hasValidCredentialsAndAuthEnabled(): Boolean

    fun isLoggedInWithFacebook(): Boolean


    fun doLogin(activity: Activity, onFacebookLoginCallback: IFacebookLoginModuleInterface.OnFacebookLoginCallback)


    fun manageOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun doLogout()

    /**
     * Marker interface with no members.
     */
    interface OnFacebookLoginCallback
}
