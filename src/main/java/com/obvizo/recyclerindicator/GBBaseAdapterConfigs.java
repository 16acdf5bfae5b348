package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Configuration of a {@link GBBaseRecyclerAdapter}, read by the {@link GBRecyclerView} that shows it
 * to build its layout manager.
 */
public class GBBaseAdapterConfigs {

    private final int mLayoutManagerOrientation;

    /**
     * Values are copied from the builder, so changing it afterwards leaves built configs
     * unchanged.
     */
    private GBBaseAdapterConfigs(Builder builder) {
        mLayoutManagerOrientation = builder.mLayoutManagerOrientation;
    }

    /**
     * @return the orientation of the layout manager: {@link RecyclerView#VERTICAL} or {@link RecyclerView#HORIZONTAL}
     */
    public int getLayoutManagerOrientation() {
        return mLayoutManagerOrientation;
    }

    public static class Builder {

        /**
         * VERTICAL unless set.
         */
        private int mLayoutManagerOrientation = RecyclerView.VERTICAL;

        public Builder setLayoutManagerOrientation(int layoutManagerOrientation) {
            mLayoutManagerOrientation = layoutManagerOrientation;
            return this;
        }

        public GBBaseAdapterConfigs build() {
            return new GBBaseAdapterConfigs(this);
        }
    }
}
