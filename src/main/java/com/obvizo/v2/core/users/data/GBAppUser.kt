package com.obvizo.v2.core.users.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication

/**
 * The user of the app: the account logged in through the users API, kept between launches.
 */
class GBAppUser private constructor() {

    /**
     * Starts false. Observers then get true after each [updateClassicUser].
     */
    private val mUserUpdateLiveData = MutableLiveData(false)

    /**
     * Looked up on each use. The file name carries the sandbox prefix, so each sandbox keeps its
     * own user.
     */
    private val mPreferences
        get() = GBApplication.getAppContext()
            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + USER_SHARED_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * The logged in account, an empty one when nobody is logged in
     */
    var classicUser: GBClassicUser = readUser()
        /**
         * Only [updateClassicUser] changes the user, which keeps the preferences and the observers
         * in step with it.
         */
        private set

    val isValidClassicUser: Boolean
        get() = classicUser.isValid()

    /**
     * A customer account belongs to the commerce module, which is not part of this app
     */
    val isValidCustomer: Boolean
        get() = false

    /**
     * A classic V3 account belongs to the subscriptions of the classic V3 module, which is not part of this app
     */
    val isValidClassicUserV3: Boolean
        get() = false

    val displayName: String
        get() = classicUser.displayName

    val email: String
        get() = classicUser.email

    /**
     * Tells true each time the user's data changes
     */
    fun onUserUpdateLiveData(): LiveData<Boolean> = mUserUpdateLiveData

    /**
     * Logs [user] in (an invalid user logs out), keeps it and tells the observers
     */
    fun updateClassicUser(user: GBClassicUser) {
        // Read before the replace, to tell a login or logout from a plain update.
        val wasLoggedIn = isValidClassicUser
        classicUser = user
        // apply writes in the background. The in-memory user is already updated.
        mPreferences.edit()
            .putString(KEY_ID, user.id)
            .putString(KEY_TOKEN, user.token)
            .putString(KEY_DISPLAY_NAME, user.displayName)
            .putString(KEY_EMAIL, user.email)
            .putBoolean(KEY_HAS_PASSWORD, user.hasPassword())
            .putBoolean(KEY_ADS_DISABLED, user.adsDisabled)
            .apply()
        // Posted on every update, even when the login state did not change. Posts made before the
        // main thread runs reach observers as one.
        mUserUpdateLiveData.postValue(true)
        // The event is sent only when validity flips, so updating a logged in user (setting a
        // password) sends none.
        if (wasLoggedIn != user.isValid()) {
            GBApiUserHelper.onUserEvent(
                if (user.isValid()) GBApiUserHelper.UserEventType.LOGGEDIN else GBApiUserHelper.UserEventType.LOGGEDOUT
            )
        }
    }

    /**
     * Replaces the user tags of [text] ([DISPLAYNAME], [EMAIL]) by the user's values
     */
    fun replaceTagsInString(text: String): String =
        text.replace(TAG_DISPLAY_NAME, displayName, ignoreCase = true)
            .replace(TAG_EMAIL, email, ignoreCase = true)

    /**
     * Missing keys read as empty strings and false, so a first launch gives an empty token, an
     * invalid user, and nobody logged in.
     */
    private fun readUser(): GBClassicUser {
        val preferences = mPreferences
        return GBClassicUser(
            id = preferences.getString(KEY_ID, "") ?: "",
            token = preferences.getString(KEY_TOKEN, "") ?: "",
            displayName = preferences.getString(KEY_DISPLAY_NAME, "") ?: "",
            email = preferences.getString(KEY_EMAIL, "") ?: "",
            passwordSet = preferences.getBoolean(KEY_HAS_PASSWORD, false),
            adsDisabled = preferences.getBoolean(KEY_ADS_DISABLED, false)
        )
    }

    companion object {
        private const val USER_SHARED_PREFERENCES = "GB_user_preferences"
        private const val KEY_ID = "id"
        private const val KEY_TOKEN = "token"
        private const val KEY_DISPLAY_NAME = "displayName"
        private const val KEY_EMAIL = "email"
        private const val KEY_HAS_PASSWORD = "hasPassword"
        private const val KEY_ADS_DISABLED = "adsDisabled"

        private const val TAG_DISPLAY_NAME = "[DISPLAYNAME]"
        private const val TAG_EMAIL = "[EMAIL]"

        private val sInstance by lazy { GBAppUser() }

        @JvmStatic
        fun instance(): GBAppUser = sInstance
    }
}
