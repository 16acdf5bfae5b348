package com.obvizo.v2.core.common.viewmodels

import androidx.lifecycle.ViewModel
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Shares with the sections' screens the elements the user selects in the root browsing menu.
 */
class BrowsingModeViewModel : ViewModel() {

    /**
     * There is no replay, so a collector only sees selections made after it subscribes. One slot
     * lets tryEmit succeed while a collector is busy; a further pending selection is dropped.
     */
    private val mElementSelectedSharedFlow = MutableSharedFlow<GBBaseBrowsingElementItem>(extraBufferCapacity = 1)
    val elementSelectedSharedFlow: SharedFlow<GBBaseBrowsingElementItem> = mElementSelectedSharedFlow

    fun onElementSelected(element: GBBaseBrowsingElementItem) {
        mElementSelectedSharedFlow.tryEmit(element)
    }
}
