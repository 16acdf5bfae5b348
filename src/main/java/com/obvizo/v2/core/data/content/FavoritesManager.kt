/*
 * Broadcasts favorite additions and removals as single events through a LiveData. Each call
 * replaces the current value, so observers see only the latest update. Because setValue is used,
 * both methods must run on the main thread.
 */
package com.obvizo.v2.core.data.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object FavoritesManager {

    private val mFavoriteUpdateMutableLiveData = MutableLiveData<FavoriteUpdate>()
    val favoriteUpdateLiveData: LiveData<FavoriteUpdate>
        get() {
            return mFavoriteUpdateMutableLiveData
        }

    /**
     * No set of ids is kept, so adding the same id twice produces two identical updates.
     */
    fun addFavoriteId(id: String) {
        mFavoriteUpdateMutableLiveData.value = FavoriteUpdate(FavoriteEvent.ADD, id)
    }

    fun removeFavoriteId(id: String) {
        mFavoriteUpdateMutableLiveData.value = FavoriteUpdate(FavoriteEvent.REMOVE, id)
    }

    enum class FavoriteEvent {
        ADD,
        REMOVE
    }

    data class FavoriteUpdate(
        val favoriteEvent: FavoriteEvent,
        val favoriteId: String
    )
}
