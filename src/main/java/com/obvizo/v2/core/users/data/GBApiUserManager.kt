package com.obvizo.v2.core.users.data

import android.content.Context
import android.widget.Toast
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Requests to the users API of the content server. Each answer is a JSON object: `success`, a `message` to show
 * and, when the account changed, the `user`.
 */
class GBApiUserManager private constructor() {

    /**
     * Told of the end of a request
     */
    interface GBApiUserListener {
        fun onRequestSuccess()
        fun onRequestFailed(errorMessage: String)
    }

    /**
     * Every request's answer is handled on the main thread, where the toasts and listeners run.
     */
    private val mScope = MainScope()
    private val mMapper = ObjectMapper()

    val isLoggedIn: Boolean
        get() = GBAppUser.instance().isValidClassicUser

    /**
     * Logs the user in with [email] and [password]: the user of the answer becomes the app's user
     */
    fun doLogin(context: Context, email: String, password: String, listener: GBApiUserListener?) {
        doRequest(context, URL_LOGIN, mapOf(PARAM_EMAIL to email, PARAM_PASSWORD to password), listener)
    }

    /**
     * Changes the password of the logged in user: [currentPassword] is null for an account without password yet
     */
    fun doUpdatePassword(context: Context, currentPassword: String?, newPassword: String, listener: GBApiUserListener?) {
        val user = GBAppUser.instance().classicUser
        val params = LinkedHashMap<String, String>()
        params[PARAM_TOKEN] = user.token
        // An account without a password sends no current password.
        if (currentPassword != null) {
            params[PARAM_CURRENT_PASSWORD] = currentPassword
        }
        params[PARAM_NEW_PASSWORD] = newPassword
        doRequest(context, URL_UPDATE_PASSWORD, params, listener) {
            val appUser = GBAppUser.instance()
            // The answer may carry no user, so the account is marked as having a password here.
            if (!appUser.classicUser.hasPassword()) {
                appUser.updateClassicUser(appUser.classicUser.copy(passwordSet = true))
            }
        }
    }

    /**
     * Asks the server to send the user with [email] a link to reset the password
     */
    fun doForgotPassword(context: Context, email: String, listener: GBApiUserListener?) {
        doRequest(context, URL_FORGOT_PASSWORD, mapOf(PARAM_EMAIL to email), listener)
    }

    private fun doRequest(
        context: Context,
        url: String,
        params: Map<String, String>,
        listener: GBApiUserListener?,
        onSuccess: (() -> Unit)? = null
    ) {
        // Keeps the application context rather than the caller's, which may be gone when the
        // answer arrives.
        val appContext = context.applicationContext
        mScope.launch {
            val result = GBNetworkManager.instance().post(url, params)
            val answer = parseAnswer(result)
            // No answer, or no text message, gives an empty message.
            val message = answer?.path(JSON_MESSAGE)?.asText("") ?: ""
            // Success needs a 2XX status, a JSON object body and `success` true. Anything else is
            // a failure.
            if (result.is2XX && answer != null && answer.path(JSON_SUCCESS).asBoolean(false)) {
                // The app's user is replaced only when the answer carries a `user`.
                answer.get(JSON_USER)?.let { GBAppUser.instance().updateClassicUser(GBClassicUser.fromJson(it)) }
                // Runs after the user update, so it sees the new user.
                onSuccess?.invoke()
                if (message.isNotEmpty()) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
                }
                listener?.onRequestSuccess()
            } else {
                // With no message from the server, the generic error title is shown and passed on.
                val errorMessage = message.ifEmpty { Languages.getErrorTitle() }
                Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show()
                listener?.onRequestFailed(errorMessage)
            }
        }
    }

    private fun parseAnswer(result: HttpResult): JsonNode? =
        try {
            // An empty, invalid or non-object body gives null, which counts as a failure.
            mMapper.readTree(result.body)?.takeIf { it.isObject }
        } catch (e: Exception) {
            null
        }

    companion object {
        private const val URL_LOGIN = "/apiv3/users/login"
        private const val URL_UPDATE_PASSWORD = "/apiv3/users/password"
        private const val URL_FORGOT_PASSWORD = "/apiv3/users/forgotPassword"

        private const val PARAM_TOKEN = "token"
        private const val PARAM_CURRENT_PASSWORD = "currentPassword"
        private const val PARAM_NEW_PASSWORD = "newPassword"
        private const val PARAM_EMAIL = "email"
        private const val PARAM_PASSWORD = "password"

        private const val JSON_SUCCESS = "success"
        private const val JSON_MESSAGE = "message"
        private const val JSON_USER = "user"

        /**
         * Created on first use. The default lazy is synchronized, so there is only one instance.
         */
        private val sInstance by lazy { GBApiUserManager() }

        @JvmStatic
        fun instance(): GBApiUserManager = sInstance
    }
}
