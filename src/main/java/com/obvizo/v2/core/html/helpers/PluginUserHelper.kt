package com.obvizo.v2.core.html.helpers

import android.app.Activity
import com.obvizo.v2.core.users.data.GBAppUser
import org.json.JSONException
import org.json.JSONObject

/**
 * The user of the app as the plugin pages see it (`gb.user` of the toolkit).
 */
class PluginUserHelper {

    /**
     * What a user call gives back to the page: its [callback] is called with [jsonResponse] (a JSON value).
     */
    class UserResult(val callback: String, val jsonResponse: String)

    companion object {

        private const val PARAM_CALLBACK = "callback"

        /**
         * Receives the result of a user call.
         */
        interface OnGetUserInfo {
            fun getUserInfo(userResult: UserResult)
        }

        /**
         * @return the connected user: its display name and email
         */
        @JvmStatic
        fun getUserJson(): JSONObject {
            // org.json leaves out a key put with a null value, so a null name or email is absent
            // rather than null.
            val user = GBAppUser.instance()
            return JSONObject()
                .put("displayName", user.displayName)
                .put("email", user.email)
        }

        /**
         * Gives [callback] the connected user (JSON null when no user is connected), for the callback named in
         * [params].
         */
        @JvmStatic
        fun getCurrentUser(activity: Activity, params: String, callback: (UserResult?) -> Unit) {
            val callbackName = callbackName(params) ?: return
            val user = GBAppUser.instance()
            // Any of the three kinds of valid user counts as connected.
            val isConnected = user.isValidClassicUser || user.isValidCustomer || user.isValidClassicUserV3
            // JSONObject.NULL gives the text "null", so the page receives the JSON literal null.
            callback(UserResult(callbackName, if (isConnected) getUserJson().toString() else JSONObject.NULL.toString()))
        }

        /**
         * Gives [callback] the access levels of the user known to the app (none), for the callback named in
         * [params]; the subscriptions module adds the user's subscriptions.
         */
        @JvmStatic
        fun getAccessLevelsUser(params: String, callback: (UserResult?) -> Unit) {
            val callbackName = callbackName(params) ?: return
            // "[]" is an empty JSON array.
            callback(UserResult(callbackName, "[]"))
        }

        /**
         * Invalid JSON or a missing or empty callback name gives null, and the caller's callback
         * is never called.
         */
        private fun callbackName(params: String): String? = try {
            JSONObject(params).optString(PARAM_CALLBACK).takeIf { it.isNotEmpty() }
        } catch (e: JSONException) {
            null
        }
    }
}
