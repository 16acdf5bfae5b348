package com.obvizo.v2.core.users.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * What the app needs to know of the user's session: the last login or logout, and whether ads are off for the user.
 */
object GBApiUserHelper {

    enum class UserEventType {
        UNKNOWN,
        LOGGEDIN,
        LOGGEDOUT
    }

    /**
     * Holds UNKNOWN until the first login or logout of this process.
     */
    private val mUserEventLiveData = MutableLiveData(UserEventType.UNKNOWN)

    @JvmStatic
    fun getUserEventType(): UserEventType = mUserEventLiveData.value ?: UserEventType.UNKNOWN

    /**
     * Tells each login and logout
     */
    @JvmStatic
    fun getUserEventLiveData(): LiveData<UserEventType> = mUserEventLiveData

    internal fun onUserEvent(userEventType: UserEventType) {
        // postValue can be called from any thread, but the value changes later on the main thread.
        // [getUserEventType] may still return the old event right after.
        mUserEventLiveData.postValue(userEventType)
    }

    /**
     * @return true when the logged in user's account has the ads off
     */
    @JvmStatic
    fun isAdsDisabledForUser(): Boolean = GBAppUser.instance().classicUser.let { it.isValid() && it.adsDisabled }

    /**
     * @return true when the user kept from the last session has the ads off
     */
    @JvmStatic
    fun isAdsDisabledForCachedUser(): Boolean = isAdsDisabledForUser()
}
