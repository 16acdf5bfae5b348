/*
 * Drives AppStateStore through one loading and reads both of its flows after each step: starting
 * sets the type CONTENT with progress 0, and progress 40 changes only the progress while the type
 * stays CONTENT.
 */
package com.obvizo.v2.store

import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AppStateStoreTest {

    @Test
    fun aLoadingIsFollowedFromItsStartToItsEnd() = runBlocking {
        AppStateStore.onLoadingStarted(LoadingType.CONTENT)
        assertEquals(LoadingType.CONTENT, AppStateStore.loadingType.first())
        assertEquals(0, AppStateStore.loadingProgress.first())

        AppStateStore.onLoadingProgress(40)
        assertEquals(LoadingType.CONTENT, AppStateStore.loadingType.first())
        assertEquals(40, AppStateStore.loadingProgress.first())

        // Finishing must reset the progress to null as well as the type, not leave it at 40.
        AppStateStore.onLoadingFinished()
        assertNull(AppStateStore.loadingType.first())
        assertNull(AppStateStore.loadingProgress.first())
    }
}
