package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * Base view of a form field: its views are laid out vertically, in the reading direction of the form.
 * The field shows the error state of its data and knows whether it is the last field of the form.
 */
abstract class GBFieldCommon : LinearLayout, ShadowDecorator {

    /**
     * True when the form is read from right to left
     */
    protected var mIsRtl = false

    /**
     * True when no field follows this one in the form
     */
    protected var mIsLastField = false

    /**
     * Shadow state required by ShadowDecorator; null until set.
     */
    override var globalVirtualShadow: GBVirtualShadow? = null
    override var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Set in init, so every subclass stacks its views vertically.
        orientation = VERTICAL
    }

    /**
     * Sets up the field from its settings and the UI parameters of the form
     */
    open fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        // Subclasses call this first: their own setup and their error animation read mIsRtl.
        mIsRtl = formUIParameters.isRtl
        // The direction comes from the form parameters, so the field mirrors with the form.
        layoutDirection = if (mIsRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
    }

    /**
     * Marks the field as the last one of the form (or not) and updates its look accordingly
     */
    fun setIsLastField(isLastField: Boolean) {
        // Stored before manageLastField runs, because subclasses read mIsLastField there.
        mIsLastField = isLastField
        manageLastField()
    }

    /**
     * Applies the look of the field depending on [mIsLastField]
     */
    abstract fun manageLastField()

    /**
     * Plays the animation that draws the attention to a field in error
     */
    abstract fun animateFieldError()

    /**
     * Shows the field in error
     */
    abstract fun setErrorState()

    /**
     * Shows the field without error
     */
    abstract fun setNormalState()
}
