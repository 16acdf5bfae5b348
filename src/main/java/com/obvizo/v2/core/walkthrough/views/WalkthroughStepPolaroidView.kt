/*
 * Provides a walkthrough step that inflates the polaroid layout through the base class, whose
 * constructor calls getLayoutID during inflation and then binds the shared scroll, image, title
 * and description views.
 */
package com.obvizo.v2.core.walkthrough.views

import android.content.Context
import android.util.AttributeSet
import com.obvizo.v2.R

/**
 * Draw a "Polaroid like" view
 * */
class WalkthroughStepPolaroidView: WalkthroughBaseView {

    /**
     * The related view's layout
     */
    override fun getLayoutID(): Int = R.layout.walkthrough_polaroid_view

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
