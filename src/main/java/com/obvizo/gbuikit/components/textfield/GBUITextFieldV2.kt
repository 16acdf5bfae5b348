/*
 * A text field widget that inflates a layout holding a title, an edit text, a hint and a helper
 * view, and picks a visual state from enablement, focus and content. When the edit text is about
 * to lose focus, the field runs its validators, and a posted call then recomputes the state.
 * Validator results feed isError and errorText, which decide what the helper view shows. The
 * assigned style supplies states, transitions, animations and extra drawing, and the state
 * controller is initialized only when a non-null style is set.
 */
package com.obvizo.gbuikit.components.textfield

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.FocusWillChangeListener
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2.States
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleV2
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.gbuikit.states.GBUIStateController
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.states.GBUIStatefulV2
import com.obvizo.gbuikit.styles.GBUIStylable
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Text field built on a [ConstraintLayout], with a title, a hint, a helper/error text and
 * state-driven styling.
 */
open class GBUITextFieldV2(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr), GBUIStatefulV2<GBUITextFieldV2>, GBUIStylable<GBUITextFieldV2, GBUITextFieldStyleV2> {

    override var viewStyle : GBUITextFieldStyleV2? = null
        set(value) {
            // The style is initialized before the state controller, because getStates and
            // getTransitions read their lists from this style. Assigning null skips controller
            // initialization.
            field = value
            field?.init()

            viewStyle?.run {
                stateController.init()
            }
        }

    interface OnStateChangeListener {
        fun onStateChanged(oldState: Int, newState: Int)
    }

    /**
     * The controller is created lazily on first access, for example by the viewStyle setter or by
     * setEnabled.
     */
    open val stateController : GBUIStateController<GBUITextFieldV2> by lazy { GBUIStateController(this) }
    var onStateChangeListener : OnStateChangeListener? = null
    val backgroundHelper: GBUIBackgroundDrawHelper = GBUIBackgroundDrawHelper()

    var viewLeftIndicator: GBUIIndicator? = null
    var viewRightIndicator: GBUIIndicator? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Title shown in the title view; it is also forwarded to the style.
     */
    var title: String = ""
        set(value) {
            field = value
            titleOutView.text = field
            viewStyle?.run {
                updateTitleText(title)
            }
        }

    val textWatcherQueue = ArrayList<TextWatcher>()
    val inputValidators = GBUIInputValidatorHandler()

    /**
     * Reads the current content of the edit text. Setting it marks the change as not coming from the user.
     */
    open var text: String =  ""
        get() = viewEditText.text?.toString() ?: ""
        set(value) {
            // The backing field is written but never read, because the getter always returns the
            // edit text's content. isUserInput is cleared before setText, so it is already false
            // while the edit text applies the change; resetIsUserInput sets it back.
            field = value
            isUserInput = false

            viewEditText.setText(value)
        }

    /**
     * Set the hint. The value is printed into the view hint and the style is asked to refresh it.
     */
    var hint: String = ""
        set(value) {
            field = value

            viewStyle?.run {
                requestHintUpdate()
            }

            viewHint.text = field
        }

    /**
     * When the error is displayed, the value of the helper will be overridden by the error
     */
    var helperText: String = ""
        set(value) {
            field = value
            manageHelperVisibility()
        }

    /**
     * Error message, displayed in the helper view while [isError] is set.
     */
    var errorText: String = ""
        set(value) {
            field = value
            manageHelperVisibility()
        }

    open var isError: Boolean = false
        set(value) {
            // Each assignment refreshes the helper and the state, even if the value is unchanged,
            // and the error animation runs whenever the value is true. previousIsError is written
            // last, so it still holds the old value while refreshCurrentState runs.
            field = value
            manageHelperVisibility()

            if (field) {
                viewStyle?.run {
                    applyErrorAnimation()
                }
            }
            stateController.refreshCurrentState()
            previousIsError = field
        }
    var previousIsError: Boolean = false
        private set

    private var lastInputValidatorResponse: GBUIValidatorResponse = GBUIValidatorResponse()

    var isUserInput: Boolean = true
        private set

    /**
     * This flag follows the edit text's focus-will-change callback, not real view focus, and the
     * hasFocus() override returns it to getNextState.
     */
    var hasFocus : Boolean = false
        private set

    lateinit var titleOutView: GBUITextView
    lateinit var paddingLeftGuideline: Guideline
    lateinit var paddingRightGuideline: Guideline
    lateinit var viewEditText: GBUISimpleEditText
    lateinit var viewHint: GBUITextView
    lateinit var helperView: GBUITextView
    var charCounterView: GBUICharacterCounterView? = null

    var hideHelperView: Boolean = false
        set(value) {
            field = value
            manageHelperVisibility()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.gb_textfieldv2, this, true)

        titleOutView = findViewById(R.id.tf_titleOut)
        paddingLeftGuideline = findViewById(R.id.paddingLeftGuideline)
        paddingRightGuideline = findViewById(R.id.paddingRightGuideline)
        viewEditText = findViewById(R.id.viewEditText)
        viewHint = findViewById(R.id.viewHint)
        helperView = findViewById(R.id.tf_helper)

        // A click anywhere on the container sends focus to the edit text.
        setOnClickListener { viewEditText.requestFocus() }

        viewEditText.onFocusWillChangeListener =
                object : FocusWillChangeListener {
                    override fun onFocusWillChange(focused: Boolean) {
                        viewStyle?.run {
                            focusWillChange(focused)
                        }

                        // Validation runs only when focus is being lost, so typing in a focused
                        // field never sets errors here.
                        hasFocus = focused
                        if (!hasFocus) {
                            lastInputValidatorResponse = checkInputErrors()
                        }

                        // The state is recomputed in a posted runnable, after the focus change has
                        // gone through.
                        post {
                            manageFieldStates()
                        }
                    }
                }

        // ViewGroups skip onDraw by default, so this call is needed for the background helper and
        // the style to draw.
        setWillNotDraw(false)
    }

    fun resetIsUserInput() {
        if(!isUserInput) {
            isUserInput = true
        }
    }

    fun initLeftIndicator() {
        // The stub is inflated only once. After inflation it is removed from the hierarchy, so a
        // second inflate would fail, and the null check prevents that.
        if (viewLeftIndicator == null) {
            viewLeftIndicator = findViewById<ViewStub>(R.id.viewLeftIndicator).inflate() as GBUIIndicator
        }
    }

    fun initRightIndicator() {
        if (viewRightIndicator == null) {
            viewRightIndicator = findViewById<ViewStub>(R.id.viewRightIndicator).inflate() as GBUIIndicator
        }
    }

    open fun manageFieldStates() {
        getNextState()?.toInt()?.run {
            stateController.setState(this)
        }
    }

    /**
     * Example: the field is enabled, not focused and its text is empty, so the result is
     * INACTIVE's ordinal. If the controller is already in that state, null is returned and
     * manageFieldStates does nothing.
     */
    open fun getNextState(): Int? {
        val currentState = stateController.currentStateId

        val stateToSet = if(isEnabled) {
            if(hasFocus()) {
                States.FOCUS
            } else if (viewEditText.text?.isEmpty() == true) {
                States.INACTIVE
            } else {
                States.COMPLETE
            }
        } else {
            States.DISABLED
        }.ordinal

        return if (currentState != stateToSet) stateToSet else null
    }

    /**
     * Without a style, both lists are empty.
     */
    override fun getStates(): List<GBUIStateV2<GBUITextFieldV2>> = viewStyle?.states ?: ArrayList()
    override fun getTransitions(): GBUIStateTransitionMap<GBUITextFieldV2> = viewStyle?.getTransitions() ?: GBUIStateTransitionMap()

    override fun onStateChanged(oldState: Int, newState: Int) {
        onStateChangeListener?.onStateChanged(oldState, newState)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The limit passed on is the direct parent when it is a View, otherwise this field itself.
        var rootView = if (parent is View) parent as View else this
        GBUiUtils.setParentsClipsUntil(this, false, rootView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        viewStyle?.onLayout(left, top, right, bottom)
        // The background band covers the full width and only the edit text's vertical span, in
        // this view's coordinates.
        backgroundHelper.onLayout(0, viewEditText.top, measuredWidth, viewEditText.bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Drawing is skipped while the view has zero width or height.
        if (width > 0 && height > 0) {
            backgroundHelper.onDraw(canvas)
            viewStyle?.executeOnDraw(canvas)
        }
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        if (width > 0 && height > 0) {
            backgroundHelper.onDrawForeground(canvas)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The edit text follows the container's enabled flag, and the state is recomputed right
        // away, giving DISABLED when enabled is false.
        viewEditText.isEnabled = enabled

        manageFieldStates()
    }

    override fun hasFocus(): Boolean {
        return hasFocus
    }

    /**
     * Returns true when the current text fails validation. As a side effect, it updates isError
     * and errorText through checkInputErrors.
     */
    open fun forceInputValidation(): Boolean {
        GBUILog.d(GBUITextField.TAG, "Checking for input error")
        lastInputValidatorResponse = checkInputErrors()
        return lastInputValidatorResponse.isError
    }

    fun checkInputErrors(): GBUIValidatorResponse {
        var error = GBUIValidatorResponse()

        // With no validators, a default response is returned and isError keeps its previous value.
        if (inputValidators.isNotEmpty()) {
            error = inputValidators.getError(text)

            manageErrorResponse(error)

            GBUILog.d(GBUITextField.TAG, "Field has an input error: ${error.isError}")
        } else {
            GBUILog.d(GBUITextField.TAG, "Field has an input error: false")
        }

        return error
    }

    fun manageErrorResponse(errorResponse: GBUIValidatorResponse) {
        // Properties are written only on a real change. Example: isError is true with errorText
        // "A", and the response carries "B", so both are rewritten. isError is set first, so its
        // helper refresh briefly uses the old text until the errorText setter refreshes again.
        if (isError != errorResponse.isError || (isError && errorResponse.message != errorText)) {
            isError = errorResponse.isError
            errorText = errorResponse.message
        }
    }

    /**
     * The direction and rect are ignored, and focus always goes to the edit text.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return viewEditText.requestFocus()
    }

    private fun manageHelperVisibility() {
        // An error with an empty errorText falls through to the hideHelperView check. The result
        // is GONE when hideHelperView is set, otherwise INVISIBLE, which keeps the helper's space
        // in the layout.
        helperView.visibility = when {
            isError && errorText.isNotEmpty() -> View.VISIBLE
            !isError && helperText.isNotEmpty() -> View.VISIBLE
            hideHelperView -> View.GONE
            else -> View.INVISIBLE
        }

        // The text is set even when the view is hidden, so it shows up correctly once the
        // visibility changes.
        helperView.text = if (isError) errorText else helperText
    }
}
