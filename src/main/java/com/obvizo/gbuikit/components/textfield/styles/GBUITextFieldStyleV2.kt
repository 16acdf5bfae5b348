package com.obvizo.gbuikit.components.textfield.styles

import android.graphics.Canvas
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.areAllNull
import com.obvizo.gbuikit.utils.dpToPx

import java.util.HashMap
import kotlin.math.max

/**
 * The abstract internal textfield style applied to a [GBUITextFieldV2].
 * It applies all attributes to view and internal edit text view and manage every layout modifications.
 */
abstract class GBUITextFieldStyleV2(
    view: GBUITextFieldV2,
    internal val fieldStyle: GBUIFieldStyle,
) : GBUIBaseStyle<GBUITextFieldV2>(view) {
    private var currentBackground: GBUIBackgroundV2? = null
    private var currentBorder: GBUIBorderStyleV2? = null
    protected var currentFont: GBUIFont? = null
        private set
    protected var currentTitleFont: GBUIFont? = null
        private set
    private var currentHelperFont: GBUIFont? = null
    private var currentLeftIcon: GBUIIcon? = null
    private var currentRightIcon: GBUIIcon? = null
    private var currentShadow: GBUIShadow? = null

    var appliedShape: GBUIShape? = fieldStyle.fieldShape
        private set
    var hPadding = 0
        private set
    var vPadding = 0
        private set
    var isSingleLine = false
        set(value) {
            field = value
            // Multi-line resets minLines to 1 and removes the upper limit.
            if (value) {
                minLines = 1
                maxLines = 1
            } else {
                minLines = 1
                maxLines = Int.MAX_VALUE
            }
        }
    var minLines = 1
        set(value) {
            // Values below 1 are ignored. Raising minLines above maxLines lifts maxLines, e.g.
            // maxLines 3 with minLines 5 gives both 5.
            if (value >= 1) {
                field = value
                // The displayed count is at least minLines, e.g. lastLineCount 2 with minLines 4
                // shows 4.
                displayedLineCount = max(lastLineCount, value)
                if (maxLines < minLines) {
                    maxLines = minLines
                }
            }
        }
    var maxLines = Int.MAX_VALUE
        set(value) {
            if (value >= 1) {
                field = value
                // Lowering maxLines below minLines pulls minLines down, e.g. minLines 4 with
                // maxLines 2 gives both 2. Neither setter loops back, since the values end up
                // equal.
                if (minLines > value) {
                    minLines = value
                }
            }
        }
    var lastLineCount = 1
        private set(value) {
            field = value
            displayedLineCount = max(value, minLines)
        }

    /**
     * The current number of lines displayed in the field.
     */
    var displayedLineCount = 1
        private set

    // / -------- Initialize layout -------- ///

    override fun initStyle() {
        fieldStyle.applyDefaultFonts()
    }

    override fun initLayout() {
        if (areAllNull(
                fieldStyle.iconLeft,
                fieldStyle.inactiveState.leftIcon,
                fieldStyle.focusStyle.leftIcon,
                fieldStyle.completeStyle.leftIcon,
                fieldStyle.disableStyle.leftIcon
            ).not()
        ) {
            // An indicator is created only if the base style or any state defines an icon. It
            // stays hidden until a state sets one.
            view.initLeftIndicator()
            view.viewLeftIndicator?.visibility = View.GONE
        }
        if (areAllNull(
                fieldStyle.iconRight,
                fieldStyle.inactiveState.rightIcon,
                fieldStyle.focusStyle.rightIcon,
                fieldStyle.completeStyle.rightIcon,
                fieldStyle.disableStyle.rightIcon
            ).not()
        ) {
            view.initRightIndicator()
            view.viewRightIndicator?.visibility = View.GONE
        }

        requestHintUpdate()
    }

    /**
     * Initialize the view style all static parameters.
     * All layout attributes not using states are configured here.
     */
    open fun build() {
        // Field sizes missing from the map get no padding. Values are dp and are converted to px.
        hPadding = innerHPaddings[fieldStyle.fieldDimension.fieldSize]?.dpToPx ?: 0
        vPadding = innerVPaddings[fieldStyle.fieldDimension.fieldSize]?.dpToPx ?: 0
        view.paddingLeftGuideline.setGuidelineBegin(hPadding)
        view.paddingRightGuideline.setGuidelineEnd(hPadding)

        updateViewMargins()
        updateFieldShape(fieldStyle.fieldShape)
        updateFieldAlignment(fieldStyle.fieldAlignment)

        val editText = view.viewEditText
        // isSingleLine goes first because it changes the EditText's line limits itself. The
        // explicit minLines and maxLines set after it take precedence.
        editText.isSingleLine = isSingleLine
        editText.minLines = minLines
        editText.maxLines = maxLines

        // avoid that on change listener hits before view change.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                val editView = editText
                // When the EditText's current text differs from s, handling waits for the next
                // pre-draw so that lineCount is read after layout; otherwise it runs at once.
                if ((view.viewEditText.text ?: "") != s.toString()) {
                    val viewTreeObserver = editView.viewTreeObserver
                    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            manageTextChange(s)
                            // Removing a listener from a dead ViewTreeObserver throws, so a dead
                            // one is swapped for the view's current observer. Each listener
                            // removes itself after a single run.
                            if (viewTreeObserver.isAlive) {
                                viewTreeObserver.removeOnPreDrawListener(this)
                            } else {
                                editView.viewTreeObserver.removeOnPreDrawListener(this)
                            }
                            // Returning true lets the pending draw go ahead.
                            return true
                        }
                    })
                } else {
                    manageTextChange(s)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                view.textWatcherQueue.forEach { watcher ->
                    watcher.beforeTextChanged(s, start, count, after)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                view.textWatcherQueue.forEach { watcher ->
                    watcher.onTextChanged(s, start, before, count)
                }
            }
        })
    }

    internal fun manageTextChange(s: Editable) {
        requestHintUpdate()

        val error = view.inputValidators.getError(s.toString())
        // The error response runs only for user edits whose validation result is not an error.
        if (view.isUserInput && error.isError.not()) {
            view.manageErrorResponse(error)
        }

        val nextState = view.getNextState()
        // The count never drops below minLines, so minLines 3 with one typed line counts as 3.
        val lineCount = max(view.viewEditText.lineCount, minLines)
        // The shape and dimensions are rebuilt only when the field crosses between one and several
        // lines. For example, going from 1 to 3 lines triggers it, but 3 to 2 does not. Going back
        // to one line waits until no state change is pending.
        if ((nextState == null && lineCount <= 1 && lastLineCount > 1) || (lineCount > 1 && lastLineCount <= 1)) {
            onFieldDimensionUpdate(updatedLinesNumber = lineCount)
            updateFieldShape(fieldStyle.fieldShape, lineCount)
        }
        // This setter also refreshes displayedLineCount, so it must come after the comparison
        // above, which needs the old value.
        lastLineCount = lineCount

        nextState?.let {
            view.stateController.setState(it)
        }

        // Queued watchers get afterTextChanged only after the state and line count are updated,
        // possibly one frame late. beforeTextChanged and onTextChanged are forwarded at once.
        view.textWatcherQueue.forEach { watcher ->
            watcher.afterTextChanged(s)
        }

        view.charCounterView?.setCharCount(s.length)

        // Reset last, so isUserInput stays readable by the queued watchers above.
        view.resetIsUserInput()
    }

    // / -------- Layout implementation -------- ///

    /**
     * Update the edit text field shape. See [GBUIShape] for implementation details.
     */
    fun updateFieldShape(newShape: GBUIShape?, lineCount: Int = displayedLineCount) {
        // A new GBUIShape is built, so the type change below never alters newShape itself.
        val shape: GBUIShape = newShape?.let { GBUIShape(it) } ?: GBUIShape()
        // A single-line ROUND shape becomes CUSTOM with the largest Int radius. Multi-line fields
        // keep ROUND.
        if (shape.shapeType == GBUIShape.ShapeType.ROUND && lineCount <= 1) {
            shape.shapeType = GBUIShape.ShapeType.CUSTOM
            shape.customRadius = Int.MAX_VALUE
        }
        view.backgroundHelper.setShape(shape)
        appliedShape = shape
    }

    /**
     * Apply the background to the edit text field.
     *
     * @param newBackgroundStyle The end background.
     * @return Return true when the background changed.
     */
    fun updateBackgroundStyle(newBackgroundStyle: GBUIBackgroundV2?): Boolean {
        // A null background keeps whatever background is already applied.
        newBackgroundStyle ?: return false
        return if (currentBackground != newBackgroundStyle) {
            view.backgroundHelper.setBackground(newBackgroundStyle)
            currentBackground = newBackgroundStyle
            true
        } else {
            false
        }
    }

    /**
     * Apply the border style to the edit text field.
     *
     * @param newBorderStyle Nullable border style.
     * @return Return true when the value changed.
     */
    fun updateBorderStyle(newBorderStyle: GBUIBorderStyleV2?): Boolean =
        when {
            // Reapplied when the error flag flips, even with an equal style, so the error color is
            // set or removed.
            currentBorder != newBorderStyle || view.isError != view.previousIsError -> {
                val border = newBorderStyle?.let { GBUIBorderStyleV2(it) } ?: GBUIBorderStyleV2()
                // The error color replaces the border color only when fieldStyle defines one.
                if (view.isError) fieldStyle.errorColor?.let { border.color = it }
                val backgroundHelper = view.backgroundHelper
                backgroundHelper.borderSize = border.size.dpToPx
                backgroundHelper.borderColor = border.color.toInt()
                // The requested style is stored, not the colored copy, so later comparisons ignore
                // the error tint.
                currentBorder = newBorderStyle
                true
            }
            else -> false
        }

    /**
     * Apply the shadow to the edit text field.
     *
     * @param newShadow Nullable shadow style.
     * @return Return true when the value changed.
     */
    fun updateShadow(newShadow: GBUIShadow?, newShape: GBUIShape): Boolean =
        when {
            currentShadow != newShadow -> {
                // A null shadow returns false and leaves the previous shadow and currentShadow in
                // place.
                newShadow?.let {
                    view.backgroundHelper.setShadow(it, newShape)
                    currentShadow = newShadow
                    true
                } ?: false
            }
            else -> false
        }

    /**
     * Apply the text alignment to the edit text field.
     *
     * @param newFieldAlignment New field alignment.
     */
    open fun updateFieldAlignment(newFieldAlignment: GBUIFieldStyle.FieldAlignment) {
        when (newFieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> {
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR
                view.viewEditText.gravity = Gravity.TOP or Gravity.LEFT
                view.viewHint.gravity = Gravity.TOP or Gravity.LEFT
            }
            GBUIFieldStyle.FieldAlignment.RIGHT -> {
                // RIGHT flips the whole view's layout direction, not just the text gravity.
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
                view.viewEditText.gravity = Gravity.TOP or Gravity.RIGHT
                view.viewHint.gravity = Gravity.TOP or Gravity.RIGHT
            }
            else -> {}
        }
    }

    /**
     * Apply the [GBUITextFieldDimension] to the fully internal layout.
     */
    abstract fun onFieldDimensionUpdate(
        newFieldDimension: GBUITextFieldDimension = fieldStyle.fieldDimension,
        updatedLinesNumber: Int? = null
    )

    /**
     * Apply the title text.
     */
    open fun updateTitleText(title: String) {}

    /**
     * Apply the [GBUIFont] to the title text view.
     *
     * @return Return the font when the font changed, the color is changed when isError changed. Returns null when nothing happen.
     */
    open fun updateTitleFont(newFont: GBUIFont?): GBUIFont? {
        // A null font never applies. An unchanged font is still reapplied when the error flag
        // flips, so the title color can follow it.
        return if (newFont != null && (currentTitleFont != newFont || view.isError != view.previousIsError)) {
            updateViewTitleFont(newFont)
            currentTitleFont = newFont
            newFont
        } else {
            null
        }
    }

    abstract fun updateViewTitleFont(newFont: GBUIFont)

    /**
     * Apply the [GBUIFont] to the text view and the hint.
     */
    open fun updateFont(newFont: GBUIFont?): Boolean {
        newFont ?: return false
        return if (currentFont != newFont) {
            view.viewEditText.setFont(newFont)
            // The hint prefers the style's base font over the state font.
            view.viewHint.setFont(fieldStyle.font ?: newFont)
            currentFont = newFont
            true
        } else {
            false
        }
    }

    /**
     * Apply the [GBUIFont] and the text color to the helper view and the character counter,
     * only when the font or the error state changed.
     */
    fun updateHelperFont(newFont: GBUIFont?): Boolean {
        return if (newFont != null && (currentHelperFont != newFont || view.isError != view.previousIsError)) {
            // If the chosen color is null, the helper and counter keep their current text color.
            val errorColor = if (view.isError) {
                fieldStyle.errorColor?.toInt()
            } else {
                newFont.color?.toInt()
            }
            view.helperView.setFont(newFont)
            errorColor?.let { view.helperView.setTextColor(it) }

            if (view.charCounterView != null) {
                view.charCounterView?.setFont(newFont)
                errorColor?.let { view.charCounterView?.setTextColor(it) }
            }
            currentHelperFont = newFont
            true
        } else {
            false
        }
    }

    /**
     * Show or hide the left icon. Pass null to hide.
     */
    fun updateLeftIcon(newIcon: GBUIIcon?): Boolean {
        // Without an indicator view, the icon is still recorded as current but nothing is shown.
        return if (currentLeftIcon != newIcon) {
            view.viewLeftIndicator?.apply {
                if (newIcon != null) {
                    setIcon(newIcon)
                    visibility = View.VISIBLE
                }
                else {
                    visibility = View.GONE
                }
            }
            currentLeftIcon = newIcon
            true
        } else {
            false
        }
    }

    /**
     * Show or hide the right icon. Pass null to hide.
     */
    fun updateRightIcon(newIcon: GBUIIcon?): Boolean {
        return if (currentRightIcon != newIcon) {
            view.viewRightIndicator?.apply {
                if (newIcon != null) {
                    setIcon(newIcon)
                    visibility = View.VISIBLE
                }
                else {
                    visibility = View.GONE
                }
            }
            currentRightIcon = newIcon
            true
        } else {
            false
        }
    }

    /**
     * Update the vertical or horizontal view margins.
     */
    open fun updateViewMargins() {

    }

    /**
     * Method used by open class to update the hint state.
     */
    open fun requestHintUpdate() {
        // The hint shows only while the field text is empty.
        view.viewHint.visibility = if (view.text.isEmpty()) View.VISIBLE else View.GONE
    }

    open fun focusWillChange(willBeFocused: Boolean) {

    }

    // / -------- Layout animation -------- ///

    /**
     * Apply the error animation of the current style.
     */
    abstract fun applyErrorAnimation()

    /**
     * Allows to execute code in the onDraw method in view.
     */
    open fun executeOnDraw(canvas: Canvas) {

    }

    /**
     * Allows to execute code in onLayout.
     */
    open fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {

    }

    // / -------- Class states -------- ///

    open val states: List<GBUIStateV2<GBUITextFieldV2>>
        get() = arrayListOf(
            GBUITextFieldStateV2.Inactive(view),
            GBUITextFieldStateV2.Focus(view),
            GBUITextFieldStateV2.Complete(view),
            GBUITextFieldStateV2.Disabled(view)
        )

    // / -------- Class constant -------- ///

    /**
     * Map the [GBUITextFieldDimension.fieldSize] to a horizontal padding.
     */
    open val innerHPaddings: HashMap<FieldSize, Int>
        get() = hashMapOf(
            FieldSize.SMALL to 16,
            FieldSize.MEDIUM to 16,
            FieldSize.LARGE to 16
        )

    /**
     * Map the [GBUITextFieldDimension.fieldSize] to a vertical padding.
     */
    abstract val innerVPaddings: HashMap<FieldSize, Int>
}
