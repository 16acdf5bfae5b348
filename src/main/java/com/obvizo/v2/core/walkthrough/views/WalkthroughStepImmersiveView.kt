package com.obvizo.v2.core.walkthrough.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvizo.v2.R

/**
 * A walkthrough step view using the immersive layout
 * */
class WalkthroughStepImmersiveView: WalkthroughBaseView {

    // Contains the image of the step
    lateinit var mEffectImage: FrameLayout

    /**
     * The related view's layout
     */
    override fun getLayoutID(): Int = R.layout.walkthrough_immersive_view

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // This runs after the base constructor has inflated the layout, so
        // walkthrough_immersive_view must contain walkthrough_effect_image.
        mEffectImage = findViewById(R.id.walkthrough_effect_image)
    }
}
