/*
 * Serves as the base for recycler indicators that show form fields. It holds the field's data
 * object, the first/last position flags and the form UI parameters. Subclasses assign fieldData in
 * their init block and cast it to their own data type. The position flags are set through
 * chainable setters and used when the cell is initialized. initCell adds shadow decoration to
 * views that are a ShadowDecorator. refreshCell copies the data's error state onto any
 * GBFieldCommon view and plays a one-time error animation when the data asks for it. Subclasses
 * call super first and then do their own binding.
 */
package com.obvizo.v2.core.forms.indicators

import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.models.GBFieldDataCommon
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

abstract class GBFieldCommonIndicator<E : View>(
    gbFieldSettings: GBFieldObjectSettings?,
    formUIParameters: FormUIParameters
) :
    GBRecyclerViewIndicator<E, GBFieldObjectSettings, FormUIParameters>(gbFieldSettings) {

    /**
     * Both position flags are read only in initCell. Setters called after the cell is initialized
     * do not change its shadow info.
     */
    private var mIsLastItemOnList = false
    private var mIsFirstItemOnList = false
    var mIsLastFormField = false
        private set
    /**
     * A single set of parameters is stored here and handed back for every section.
     */
    private val formUIParameters: FormUIParameters
    /**
     * This is null until a subclass assigns its own data type. When it is null, error handling in
     * refreshCell and notifyErrorCleaned does nothing.
     */
    var fieldData: GBFieldDataCommon? = null

    init {
        this.formUIParameters = formUIParameters
    }

    /**
     * Marks this indicator as the last form field
     * @param isLastFormField boolean indicated if this item is the last form field (no one after it)
     * @return This indicator for other settings / method chaining
     */
    fun setIsLastFormField(isLastFormField: Boolean): GBFieldCommonIndicator<E> {
        mIsLastFormField = isLastFormField
        return this
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<E>?,
        uiParameters: FormUIParameters
    ) {
        gbRecyclerViewHolder?.view?.let {
            if(it is ShadowDecorator) {
                it.globalVirtualShadow = GBVirtualShadow.newInstance(
                    uiParameters.backgroundShadow,
                    uiParameters.backgroundShape,
                    0
                )
                // The gutter is negated on all four sides. For example, a gutter of 16 px gives
                // GBPadding(-16, -16, -16, -16).
                val gutter = it.resources.getDimensionPixelOffset(R.dimen.common_gutter)
                // A null section id is passed on as an empty string.
                it.globalShadowListInfo = ShadowListInfo(uiParameters.mSectionId ?: "",
                    mIsFirstItemOnList,
                    mIsLastItemOnList,
                    GBPadding(-gutter, -gutter, -gutter, -gutter)
                )
            }
        }
    }

    fun setIsLastItemOnList(isLastItemOnList: Boolean): GBFieldCommonIndicator<E> {
        mIsLastItemOnList = isLastItemOnList
        return this
    }

    fun setIsFirstItem(isFirstItem: Boolean): GBFieldCommonIndicator<E> {
        mIsFirstItemOnList = isFirstItem
        return this
    }

    val fieldId: String
        get() = objectData.fieldId


    /**
     * Allow field data to reset the error state
     */
    fun notifyErrorCleaned() {
        // Only the data's error flag is reset here. The view keeps its error look until a caller
        // resets it or the next refreshCell applies the normal state.
        fieldData?.setNormalState()
    }

    /**
     * The sectionId is ignored, and the same parameters are returned even for null.
     */
    override fun getUIParameters(sectionId: String?): FormUIParameters {
        return formUIParameters
    }

    /**
     * The method returns an empty string when objectData or its fieldId is null.
     */
    override fun getUIParamsId(): String {
        val objectData = objectData
        if(objectData != null) {
            objectData.fieldId?.let {
                return it
            }
        }
        return ""
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<E>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        fieldData?.let {
            viewHolder?.view?.let { view ->
                if (view is GBFieldCommon) {

                    // The data object decides the visual state. The view is set to error or normal
                    // again on every refresh.
                    if (it.isErrorState) {
                        view.setErrorState()
                    } else {
                        view.setNormalState()
                    }

                    // The animation and warning feedback are posted to the view's queue, so they
                    // run after the current binding. The flag is reset right away, so later
                    // refreshes do not play the animation again.
                    if (it.animateForError) {
                        view.post {
                            view.animateFieldError()
                            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, view)
                        }

                        // Reset the flag
                        it.onAnimationProcessed()
                    }
                }
            }
        }
    }
}
