package com.obvizo.v2.core.common.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils

/**
 * Shares between a detail activity (its pager of items and its vertical drag layout) and the fragments of
 * its pages: the selected page, the scroll state of the page shown and the drag of the content.
 */
class DetailsViewModel : ViewModel() {

    /**
     * The drag of the content of the detail: its vertical translation, 0 when it is not dragged
     */
    data class DragType(val translationY: Float)

    /**
     * Empty until the first set, so observers get nothing before a page is selected.
     */
    private val mSelectedItemIndex = MutableLiveData<Int>()

    /**
     * The index of the item of the page shown
     */
    val selectedItemIndex: LiveData<Int> = mSelectedItemIndex

    private val mDragType = MutableLiveData<DragType>()

    /**
     * The drag of the content, each time it moves
     */
    val dragType: LiveData<DragType> = mDragType

    /**
     * The scroll state of the page shown, null until the page is laid out
     */
    var scrollState: DragLayoutUtils.ScrollState? = null

    fun setSelectedItemIndex(index: Int) {
        // setValue must be called on the main thread.
        mSelectedItemIndex.value = index
    }

    fun setDragTranslation(translationY: Float) {
        // LiveData does not skip equal values, so every call notifies the observers, even with the
        // same translation.
        mDragType.value = DragType(translationY)
    }
}
