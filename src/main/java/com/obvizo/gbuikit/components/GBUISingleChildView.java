/*
 * Keeps view pointing at the first child of this frame layout. Each addition rereads child 0, and
 * each removal picks the first remaining child other than the removed one, or null when none is
 * left.
 */
package com.obvizo.gbuikit.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A container of a single child, the {@link #view}.
 */
public class GBUISingleChildView extends FrameLayout {

    /**
     * The child of this container, null while it has none.
     */
    @Nullable
    protected View view;

    public GBUISingleChildView(Context context) {
        this(context, null);
    }

    public GBUISingleChildView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBUISingleChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // This is child 0, not the added child, so adding a second child leaves view on the first
        // one.
        view = getChildAt(0);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        View first = null;
        // The removed child is skipped, so the result holds whether or not it is still counted
        // here; with no other child, view ends null.
        for (int i = 0; i < getChildCount() && first == null; i++) {
            if (getChildAt(i) != child) first = getChildAt(i);
        }
        view = first;
    }
}
