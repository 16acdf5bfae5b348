package com.obvizo.v2.core.common.views

import android.view.View

import java.lang.ref.WeakReference

/**
 * Base class used for fill a cell content with data
 */
abstract class CellContentFiller<C : View?, D, P>(cell: C) {
    // region Attributes
    /**
     * Weak reference to the cell to be filled
     */
    private val weakRefCell: WeakReference<C>
    // endregion

    // region Constructors
    init {
        // The cell is held weakly so the filler does not keep it alive. Once the cell is
        // collected, mCell returns null, and subclasses must handle that.
        weakRefCell = WeakReference(cell)
    }
    // endregion

    // region Public methods
    /**
     * called on the cell that will be filled with some data
     *
     * @param objectData   the object containing the data to be displayed
     * @param uiParams     the parameters for positioning cell content
     * @param shouldInitUI do we have the refresh the colors and display
     */
    abstract fun fillCellWithInfo(
        objectData: D,
        uiParams: P,
        shouldInitUI: Boolean = false
    ): C?
    // endregion

    // region Getter methods
    /**
     * the cell to be filled
     *
     * @return the cell
     */
    protected val mCell: C?
        protected get() = weakRefCell.get()

    // endregion
}
