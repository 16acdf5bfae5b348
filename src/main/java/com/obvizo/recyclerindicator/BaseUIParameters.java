package com.obvizo.recyclerindicator;

/**
 * Base of the UI parameters that an indicator generates once for its cells and hands to
 * {@link GBRecyclerViewIndicator#initCell} and {@link GBRecyclerViewIndicator#refreshCell}.
 */
public class BaseUIParameters {

    /**
     * Holds no values; subclasses add the parameters their cells need.
     */
    public BaseUIParameters() {
    }
}
