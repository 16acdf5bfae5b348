/*
 * Drives a text field whose title sits in its own view above the input. It shows or hides that
 * title, aligns it, sets title and helper margins, sizes the edit text from the configured field
 * height, and bounces the title and helper sideways on error. Every override works on the shared
 * view and fieldStyle. The edit text and the hint always get the same vertical padding, so the
 * hint lines up with the typed text.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.getDpToPx

/**
 * Definition of the behavior of a GBUITextFieldV2 whose title is located on
 * top on the field.
 */
open class GBUITextFieldV2TitleOutStyle(view: GBUITextFieldV2, fieldStyle: GBUIFieldStyle) :
    GBUITextFieldStyleV2(view, fieldStyle) {

    /**
     * An empty title makes the title view GONE, so it takes no layout space.
     */
    override fun initStyle() {
        view.titleOutView.apply {
            visibility = if (view.title.isNotEmpty()) View.VISIBLE else View.GONE
            text = view.title
        }
    }

    /**
     * Only LEFT and RIGHT change the title gravity; any other alignment leaves the current gravity
     * in place.
     */
    override fun updateFieldAlignment(newFieldAlignment: GBUIFieldStyle.FieldAlignment) {
        super.updateFieldAlignment(newFieldAlignment)
        when (newFieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> view.titleOutView.gravity = Gravity.START
            GBUIFieldStyle.FieldAlignment.RIGHT -> view.titleOutView.gravity = Gravity.END
            else -> {
            }
        }
    }

    override fun applyErrorAnimation() {
        // Right-aligned fields bounce the other way, so the error offset is negated (-1 × offset
        // instead of +1 × offset).
        val rtlValue = if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) {
            -1f
        } else {
            1f
        }
        val titleBounce = GBUIViewAnimator.init(view.titleOutView)
            .bounce(rtlValue * view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset), 0f)
            .duration(300)
            .build()
        val helperBounce = GBUIViewAnimator.init(view.helperView)
            .bounce(rtlValue * view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset), 0f)
            .duration(300)
            .build()

        // Playing both sets through one AnimatorSet starts the title and helper bounces together.
        val finalAnim = AnimatorSet()
        finalAnim.play(titleBounce.animatorSet).with(helperBounce.animatorSet)
        finalAnim.start()
    }

    override fun updateViewMargins() {
        // Only ROUND shapes inset the title and helper by hPadding; every other shape gets a
        // margin of 0.
        val layoutMargin = if (fieldStyle.fieldShape.shapeType == GBUIShape.ShapeType.ROUND)
            hPadding else 0

        val titleLayoutParams = view.titleOutView.layoutParams as ViewGroup.MarginLayoutParams?
        titleLayoutParams?.apply {
            marginStart = layoutMargin
            marginEnd = layoutMargin
        }

        // The helper gets only a start margin; its end margin is left unchanged.
        val helperLayoutParams = view.helperView.layoutParams as ViewGroup.MarginLayoutParams?
        helperLayoutParams?.apply {
            marginStart = layoutMargin
        }
    }

    override fun updateViewTitleFont(newFont: GBUIFont) {
        view.titleOutView.apply {
            font = newFont
            // The qualified `this@` reads the style's text field rather than anything on the title
            // view. The error color replaces the text color only while in error, and a null
            // errorColor leaves the color as it is.
            if (this@GBUITextFieldV2TitleOutStyle.view.isError) {
                fieldStyle.errorColor?.let {
                    setTextColor(it.toInt())
                }
            }
        }
    }

    override fun onFieldDimensionUpdate(
        newFieldDimension: GBUITextFieldDimension,
        updatedLinesNumber: Int?
    ) {
        val editTextLayoutParams = view.viewEditText.layoutParams
        // A configured height above 0 dp is converted to pixels. Otherwise WRAP_CONTENT is used,
        // which is negative.
        val fieldHeight = if (fieldStyle.fieldDimension.fieldSize.height > 0) {
            fieldStyle.fieldDimension.fieldSize.height.getDpToPx()
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }

        val textHeight: Int
        val internalPadding: Int

        if (displayedLineCount == 1) {
            // Let's compute what would be the height of the text inside the field to apply the appropriate padding
            editTextLayoutParams.height = fieldHeight
            textHeight = GBUiUtils.getTextDimensions(
                view.context, view.text, GBUiUtils.getAppliedFont(view.viewEditText)
            ).h
            // Centers the text vertically. For example, a 48 px field with 20 px text gets (48 -
            // 20) / 2 = 14 px top and bottom. When fieldHeight is WRAP_CONTENT it is negative, so
            // vPadding is used instead.
            internalPadding = if (fieldHeight > 0) (fieldHeight - textHeight) / 2 else vPadding
        } else {
            // In case of multi line, we simply apply the fixed paddings for the corresponding field size
            internalPadding = vPadding
            view.viewEditText.apply {
                // Multi-line fields use the height as a minimum, so WRAP_CONTENT lets the field
                // grow as lines are added.
                minimumHeight = fieldHeight
                editTextLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        view.viewEditText.apply {
            layoutParams = editTextLayoutParams
            setPadding(0, internalPadding, 0, internalPadding)
        }
        // The hint gets the same padding as the edit text so it sits where the text will appear.
        view.viewHint.apply {
            setPadding(0, internalPadding, 0, internalPadding)
        }
    }

    /**
     * Builds a new map on every read. The values are 12 for SMALL, 16 for MEDIUM and 20 for LARGE.
     */
    override val innerVPaddings: HashMap<GBUITextFieldDimension.FieldSize, Int> get() {
        return hashMapOf(
            FieldSize.SMALL to 12,
            FieldSize.MEDIUM to 16,
            FieldSize.LARGE to 20
        )
    }

    override fun updateTitleText(title: String) {
        super.updateTitleText(title)
        // Uses the same empty-title rule as initStyle, so the title view hides again when the
        // title is cleared.
        view.titleOutView.visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
