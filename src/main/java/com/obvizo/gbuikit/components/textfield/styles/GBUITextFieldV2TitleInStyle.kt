/*
 * Draws a text field's title inside the field itself: the separate title view is hidden, and the
 * title is painted on the canvas from a single-line StaticLayout. calculateFieldDimension reserves
 * room for the title at its largest state font, then the text, then the vertical padding, and
 * onFieldDimensionUpdate applies that height as the edit text's minimum. The title layout needs a
 * known edit text width, so a request made before layout sets a pending flag, and onLayout
 * rebuilds it later. executeOnDraw places the title from the cached dimension plus two translation
 * offsets, which the error animation and the line-count logic change.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.components.textfield.transitions.GBUITextFieldTransitionV2
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.getSpToPx
import com.obvizo.gbuikit.utils.setFont
import kotlin.comparisons.maxOf
import kotlin.math.max

open class GBUITextFieldV2TitleInStyle(view: GBUITextFieldV2, fieldStyle: GBUIFieldStyle) : GBUITextFieldStyleV2(view, fieldStyle) {

    /**
     * Measured heights in pixels, cached in calculatedFieldDimension and read back when drawing.
     */
    data class TitleInFieldDimension(
        val fieldHeight: Int,
        private val editTextHeight: Int,
        val titleInHeight: Int,
        private val displacedTitleInHeight: Int
    )

    private var titleInStaticLayout: StaticLayout? = null
    /**
     * Added to the drawn title top in executeOnDraw, and reset to 0 on each build.
     */
    public var titleInTranslationY = 0f
    /**
     * Title height measured at the largest title font of any state, so that the field keeps room
     * for the title in every state.
     */
    private var displacedTitleInHeight = 0

    private var calculatedFieldDimension: TitleInFieldDimension? = null

    private val titleInPaint = TextPaint()

    /**
     * Invalidates on each set so that every error-animation frame redraws the shifted title.
     */
    private var titleInTranslationX = 0f
        set(value) {
            field = value
            view.invalidate()
        }

    private var currentEditTextWidth = 0

    /**
     * Set when a title layout was requested while the edit text width was still 0, and cleared
     * once the layout is built.
     */
    private var hasPendingTitleInUpdate = false

    private val titleInMarginBottom = view.context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)

    override fun initStyle() {
        super.initStyle()
        view.titleOutView.visibility = GONE
    }

    override fun initLayout() {
        super.initLayout()
        // Only vertical padding is set here, because the title is drawn at viewEditText.left and
        // so lines up with the text.
        view.viewEditText.setPadding(0, vPadding, 0, vPadding)
        view.viewHint.setPadding(0, vPadding, 0, vPadding)
    }

    override fun build() {
        titleInTranslationY = 0f
        super.build()
    }

    override fun applyErrorAnimation() {
        // Mirrors the shake direction so that right-aligned fields bounce from the opposite side.
        val alignedOffset = if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) -1f else 1f

        // Bounces the title from the offset back to 0 over 300 ms, while the helper view runs the
        // same bounce alongside it.
        val animatorX: ValueAnimator = ValueAnimator.ofFloat(alignedOffset * view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset), 0f)
            .apply {
                duration = 300L
                interpolator = BounceInterpolator()
                addUpdateListener {
                    titleInTranslationX = it.animatedValue as Float
                }
            }

        val animatorXHelper = GBUIViewAnimator
            .init(view.helperView)
            .bounce(alignedOffset * view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset), 0f)
            .duration(300L)
            .build().animatorSet

        AnimatorSet().apply {
            play(animatorX)
                .with(animatorXHelper)
        }.start()
    }

    override fun updateViewTitleFont(newFont: GBUIFont) {
        generateTitleInLayout(newFont)
    }

    override fun updateViewMargins() {
        (view.helperView.layoutParams as ViewGroup.MarginLayoutParams?)?.apply {
            marginStart = hPadding
        }
    }

    override fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension, updatedLinesNumber: Int?) {
        // A new measurement is needed only when nothing is cached yet or the line count changed;
        // otherwise the cached value is reused.
        val fieldDimension = if (calculatedFieldDimension == null || updatedLinesNumber != null) {
            calculateFieldDimension(
                font = currentFont ?: GBUiUtils.getAppliedFont(view.viewEditText),
                titleFont = currentTitleFont ?: GBUIFont()
            )
        } else {
            calculatedFieldDimension
        }
        // Do not adapt position on text update
        fieldDimension?.let {
            // In both branches, this translation plus the top computed in executeOnDraw sums to
            // vPadding. For example, with fieldHeight 80, titleInHeight 20 and vPadding 12, a
            // single line gives newLeft 30 and a translation of -18, so the title is drawn at 12.
            updatedLinesNumber?.let { displayedLines ->
                val updatedTitleInTranslation = if (displayedLines <= 1) {
                    val newLeft = (it.fieldHeight - it.titleInHeight).toFloat() / 2
                    -(newLeft - vPadding.toFloat())
                } else {
                    -((vPadding + it.titleInHeight + titleInMarginBottom - vPadding).toFloat())
                }

                titleInTranslationY = updatedTitleInTranslation
            }
            // Applied as a minimum height, so the field can grow but never shrinks below the room
            // reserved for the title and the text.
            view.viewEditText.minHeight = it.fieldHeight
        }
    }

    fun calculateFieldDimension(font: GBUIFont, titleFont: GBUIFont): TitleInFieldDimension {
        val textDimens = GBUiUtils.getTextSize(
            text = view.text,
            font = font,
            maxWidth = if (view.viewEditText.width == 0) Int.MAX_VALUE else view.viewEditText.width,
            minLines = max(minLines, view.viewEditText.lineCount),
            maxLines = maxLines
        )

        val titleFieldHeight = GBUiUtils.getTextSize(
            text = view.title,
            font = titleFont,
            maxWidth = Int.MAX_VALUE,
        ).h

        // The displaced height is measured lazily once; updateTitleText measures it again when the
        // title changes.
        if (displacedTitleInHeight <= 0) {
            updateDisplayedTitleInHeight()
        }

        return TitleInFieldDimension(
            fieldHeight = displacedTitleInHeight + titleInMarginBottom + textDimens.h + vPadding * 2,
            editTextHeight = textDimens.h,
            titleInHeight = titleFieldHeight,
            displacedTitleInHeight = displacedTitleInHeight
        ).also {
            calculatedFieldDimension = it
        }
    }

    private fun updateDisplayedTitleInHeight() {
        val title = view.title
        val font = GBUIFont(fieldStyle.titleFont ?: GBUIFont()).apply {
            // Uses the largest title size among the four state styles. If none sets a positive
            // size, the base title font's size is kept.
            size = maxOf(
                fieldStyle.inactiveState.titleFont?.size ?: 0f,
                fieldStyle.focusStyle.titleFont?.size ?: 0f,
                fieldStyle.completeStyle.titleFont?.size ?: 0f,
                fieldStyle.disableStyle.titleFont?.size ?: 0f,
            ).takeIf { it > 0f } ?: size
        }
        displacedTitleInHeight = GBUiUtils.getTextSize(
            text = title,
            font = font,
            maxWidth = Int.MAX_VALUE,
        ).h
    }

    override fun requestHintUpdate() {
        view.viewHint.visibility = if (view.text.isEmpty() && view.viewEditText.isFocused) VISIBLE else GONE
    }

    override val innerVPaddings: HashMap<FieldSize, Int> get() {
        return hashMapOf(
            FieldSize.SMALL to 8,
            FieldSize.MEDIUM to 12,
            FieldSize.LARGE to 16
        )
    }

    override fun getTransitions(): GBUIStateTransitionMap<GBUITextFieldV2> {
        return super.getTransitions().apply {
            with(view) {
                add(GBUITextFieldTransitionV2.InactiveToFocus(this))
                add(GBUITextFieldTransitionV2.InactiveToComplete(this))
                add(GBUITextFieldTransitionV2.FocusToInactive(this))
                add(GBUITextFieldTransitionV2.CompleteToInactive(this))
                add(GBUITextFieldTransitionV2.FocusToComplete(this))
                add(GBUITextFieldTransitionV2.CompleteToFocus(this))
            }
        }
    }

    private var lastTextDisplayed = ""

    fun updateTitleIn(
        font: GBUIFont,
        textSize: Float = -1f,
    ) {
        with(titleInPaint) {
            setFont(font)
            // A non-positive textSize, the default, leaves the size from the font unchanged; a
            // positive one is taken as sp and converted to pixels.
            if (textSize > 0f) {
                this.textSize = textSize.getSpToPx()
            }

            // The error color is applied only while the view is in error. Otherwise the paint
            // keeps whatever color setFont left.
            if (view.isError) fieldStyle.errorColor?.let { errorColor -> color = errorColor.toInt() }
        }

        lastTextDisplayed = view.title
        // The layout is as wide as the edit text, and a long title is cut to one line with a
        // trailing ellipsis.
        titleInStaticLayout = StaticLayout.Builder.obtain(
            view.title,
            0,
            view.title.length,
            titleInPaint,
            view.viewEditText.width
        ).apply {
            setAlignment(
                when (fieldStyle.fieldAlignment) {
                    GBUIFieldStyle.FieldAlignment.LEFT -> Layout.Alignment.ALIGN_NORMAL
                    GBUIFieldStyle.FieldAlignment.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                }
            )
            setEllipsize(TextUtils.TruncateAt.END)
            setIncludePad(false)
            setMaxLines(1)
        }.build()

        hasPendingTitleInUpdate = false
    }

    override fun updateTitleText(title: String) {
        // Measures the displaced height again before relayout, so that the next dimension
        // calculation reserves room for the new title.
        updateDisplayedTitleInHeight()
        generateTitleInLayout()
    }

    private fun generateTitleInLayout(titleFont: GBUIFont? = currentTitleFont) {
        // With width 0 the layout build is deferred to onLayout. A null font does nothing and sets
        // no pending flag.
        if (view.viewEditText.width > 0) {
            titleFont?.let {
                updateTitleIn(it)
            }
        } else {
            hasPendingTitleInUpdate = true
        }
    }

    override fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(left, top, right, bottom)

        // Rebuilds when a build was deferred or the edit text width changed, because the
        // StaticLayout width is fixed when it is built.
        if (hasPendingTitleInUpdate || (view.viewEditText.measuredWidth != currentEditTextWidth)) {
            generateTitleInLayout()
        }
        currentEditTextWidth = view.viewEditText.measuredWidth
    }

    override fun executeOnDraw(canvas: Canvas) {
        super.executeOnDraw(canvas)

        if (view.title.isNotEmpty()) {
            titleInStaticLayout?.let {
                canvas.save()

                calculatedFieldDimension?.let { fieldDimension ->
                    val titleInNewTop: Float = if (displayedLineCount > 1) {
                        vPadding + fieldDimension.titleInHeight.toFloat() + titleInMarginBottom
                    } else {
                        (fieldDimension.fieldHeight - fieldDimension.titleInHeight).toFloat() / 2
                    }
                    canvas.translate(
                        view.viewEditText.left + titleInTranslationX,
                        titleInNewTop + titleInTranslationY
                    )
                } ?: run {
                    val titleInNewTop: Float = if (displayedLineCount > 1) {
                        vPadding + it.height.toFloat() + titleInMarginBottom
                    } else {
                        val titleInNewLeft = canvas.height - it.height
                        (titleInNewLeft).toFloat() / 2
                    }
                    canvas.translate(
                        view.viewEditText.left + titleInTranslationX,
                        titleInNewTop + titleInTranslationY
                    )
                }

                it.draw(canvas)

                canvas.restore()
            }
        }
    }

    override fun focusWillChange(willBeFocused: Boolean) {
        // The cursor is hidden whenever focus is about to change, whether the field gains or loses
        // focus.
        view.viewEditText.isCursorVisible = false
    }
}
