package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

import com.obvizo.v2.GBApplication

/**
 * Implement a view to colorize the navigation bar background.
 */
class GBNavigationBarBackground : View {
    // region Constructors
    /**
     * Instantiates a new gb navigation bar background view.
     *
     * @param context the context
     */
    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null) : this(context, attributeSet, 0)

    /**
     * Instantiates a new gb navigation bar background view.
     *
     * @param context the context
     * @param attributeSet the attribute set
     * @param defStyle the def style
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        // Observing needs a lifecycle owner. With any other context, such as a wrapped one, the
        // height is never updated.
        if (context is AppCompatActivity) {
            GBApplication.getSystemAndCutoutInsetsLiveData().observe(context as LifecycleOwner, {
                // The height follows the bottom inset of the combined system and cutout insets.
                layoutParams.height = it.bottom
                requestLayout()
            })
        }
    }
    // endregion
}
