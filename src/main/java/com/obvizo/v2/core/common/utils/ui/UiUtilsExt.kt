/*
 * Extension helpers for Android views: unit conversions delegate to UiUtils, and the padding and
 * margin setters each rewrite one side while keeping the others. The inset and navbar helpers
 * observe LiveData and pass each emitted value into those setters, so the view follows later
 * changes for as long as the owner's lifecycle is active. The text helpers turn HTML links into
 * clickable spans routed to GBLinksManager and apply GBSettingsFont values. On API 31 and above,
 * the blur helpers set a RenderEffect either once or frame by frame from a ValueAnimator.
 * observeInPlace keeps a map in a view tag so that each LiveData has only one observer per view.
 */
package com.obvizo.v2.core.common.utils.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obvizo.v2.R

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

/**
 * Converts the value from pixels to dps.
 */
val Float.dp
    get() = UiUtils.convertPixelsToDp(this)

/**
 * Converts the value from dps to pixels.
 */
val Float.px
    get() = UiUtils.convertDpToPixel(this)

/**
 * Converts the value from pixels to dps.
 */
val Int.dp
    get() = UiUtils.convertPixelsToDp(this.toFloat()).toInt()

/**
 * Converts the value from dps to pixels.
 */
val Int.px
    get() = UiUtils.convertDpToPixel(this.toFloat())

/**
 * Each single-side setter reads the other three sides from the view's current padding, so only the
 * named side changes.
 */
fun View.setPaddingLeft(left: Int) {
    setPadding(left, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingTop(top: Int) {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

fun View.setPaddingRight(right: Int) {
    setPadding(paddingLeft, paddingTop, right, paddingBottom)
}

fun View.setPaddingBottom(bottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

fun View.setPadding(paddings: GBPadding) {
    setPadding(paddings.paddingLeft, paddings.paddingTop, paddings.paddingRight, paddings.paddingBottom)
}

/**
 * The parent must be a View, because the cast on a null or non-View parent throws. The work waits
 * for the parent's pre-draw so that getHitRect returns the laid-out position. Each edge of
 * boundsEdit is added to the matching edge, so negative left and top values grow the area outward.
 * For example, a hit rect of (100,100,140,140) with Rect(-10,-10,10,10) becomes (90,90,150,150).
 */
fun View.modifyHitArea(boundsEdit: Rect) {
    val parentView = parent as View
    parentView.doOnPreDraw {
        val boundsRect = Rect()
        getHitRect(boundsRect)
        boundsRect.left += boundsEdit.left
        boundsRect.top += boundsEdit.top
        boundsRect.right += boundsEdit.right
        boundsRect.bottom += boundsEdit.bottom
        // A parent holds only one TouchDelegate, so a later call for a sibling replaces this one.
        parentView.touchDelegate = TouchDelegate(boundsRect, this)
    }
}

/**
 * Grows the hit area by value pixels on every side; for example, a value of 8 adds 16 to both
 * width and height.
 */
fun View.increaseHitAreaBy(value: Int) {
    modifyHitArea(Rect(-value, -value, value, value))
}

/**
 * If layoutParams is null or not MarginLayoutParams, the cast throws and the catch logs the error,
 * leaving the view unchanged. requestLayout is needed because changing the params in place does
 * not trigger a new layout on its own.
 */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    try {
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(left, top, right, bottom)
        requestLayout()
    }
    catch (e: Exception) {
        GBLog.e(TAG, "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

fun View.setLeftMargin(left: Int) {
    try {
        (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = left
        requestLayout()
    }
    catch (e: Exception) {
        GBLog.e(TAG, "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

fun View.setTopMargin(top: Int) {
    try {
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = top
        requestLayout()
    }
    catch (e: Exception) {
        GBLog.e(TAG, "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

fun View.setRightMargin(right: Int) {
    try {
        (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = right
        requestLayout()
    }
    catch (e: Exception) {
        GBLog.e(TAG, "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

fun View.setBottomMargin(bottom: Int) {
    try {
        (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottom
        requestLayout()
    }
    catch (e: Exception) {
        GBLog.e(TAG, "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/**
 * Applies the system insets as margins on the given sides of current view
 */
fun View.applySystemInsetAsMargin(vararg insetPositions: InsetPosition) {
    // Nothing is observed unless the context is an AppCompatActivity. Each call adds another
    // observer tied to that activity, and every emission overwrites the margins of the listed
    // sides with the matching inset values; sides that are not listed keep their margins.
    if (context is AppCompatActivity) {
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(context as AppCompatActivity) { systemInsets ->
            for (position in insetPositions) {
                when (position) {
                    InsetPosition.TOP -> {
                        setTopMargin(systemInsets.top)
                    }

                    InsetPosition.BOTTOM -> {
                        setBottomMargin(systemInsets.bottom)
                    }

                    InsetPosition.LEFT -> {
                        setLeftMargin(systemInsets.left)
                    }

                    InsetPosition.RIGHT -> {
                        setRightMargin(systemInsets.right)
                    }

                    else -> { }
                }
            }
        }
    }
}

/**
 * Applies the system insets as padding on the given sides of current view
 */
fun View.applySystemInsetAsPadding(vararg insetPositions: InsetPosition) {
    // Inset values replace the existing padding on the listed sides rather than adding to it, so
    // any padding set in the layout on those sides is lost.
    if (context is AppCompatActivity) {
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(context as AppCompatActivity) { systemInsets ->
            for (position in insetPositions) {
                when (position) {
                    InsetPosition.TOP -> {
                        setPaddingTop(systemInsets.top)
                    }

                    InsetPosition.BOTTOM -> {
                        setPaddingBottom(systemInsets.bottom)
                    }

                    InsetPosition.LEFT -> {
                        setPaddingLeft(systemInsets.left)
                    }

                    InsetPosition.RIGHT -> {
                        setPaddingRight(systemInsets.right)
                    }

                    else -> { }
                }
            }
        }
    }
}

/**
 * Applies the valid navbar height as top margin
 */
fun View.applyUnderNavbarHeightAsMarginTop(simpleNavbarFragment: SimpleNavbarFragment) {
    // The fragment itself is the lifecycle owner, so updates stop when the fragment is destroyed.
    simpleNavbarFragment.underNavbarHeightLiveData.observe(simpleNavbarFragment) {
        setTopMargin(it)
    }
}

/**
 * Applies the valid navbar height as top padding
 */
fun View.applyUnderNavbarHeightAsPaddingTop(simpleNavbarFragment: SimpleNavbarFragment) {
    simpleNavbarFragment.underNavbarHeightLiveData.observe(simpleNavbarFragment) {
        setPaddingTop(it)
    }
}

/**
 * Applies the valid navbar height as top margin
 */
fun View.applyNavbarHeightAsMarginTop(navbar: CommonNavbar) {
    // As with the inset helpers, this does nothing when the context is not an AppCompatActivity.
    if (context is AppCompatActivity) {
        navbar.navbarHeightLiveData.observe(context as AppCompatActivity) {
            setTopMargin(it)
        }
    }
}

/**
 * Applies the valid navbar height as top padding
 */
fun View.applyNavbarHeightAsPaddingTop(navbar: CommonNavbar) {
    if (context is AppCompatActivity) {
        navbar.navbarHeightLiveData.observe(context as AppCompatActivity) {
            setPaddingTop(it)
        }
    }
}

/**
 * Displays the HTML as text with links clicked managed by the GBLinksManager.
 */
fun TextView.setHTMLWithLinks(html: String, currentSectionId: String, underlineLinks: Boolean) {

    // HTML parsing collapses raw newlines into spaces, so they are turned into <br /> tags first
    // to keep the line breaks.
    val spanned = Html.fromHtml(html.replace("\n", "<br />"), Html.FROM_HTML_MODE_COMPACT)
    val builder = SpannableStringBuilder(spanned)
    // Each URLSpan is swapped for a CustomClickableSpan over the same range and with the same
    // flags. A tap then goes to GBLinksManager with the current section id instead of opening the
    // URL directly, and removing the old span leaves a single handler per link.
    val spans = builder.getSpans(0, spanned.length, URLSpan::class.java)
    for (urlSpan: URLSpan in spans) {
        val intStart = builder.getSpanStart(urlSpan)
        val intEnd = builder.getSpanEnd(urlSpan)
        val intFlags = builder.getSpanFlags(urlSpan)
        val clickableSpan: ClickableSpan = object : CustomClickableSpan(underlineLinks) {
            override fun onClick(view: View) {
                GBLinksManager.instance().processLink(context, urlSpan.url, currentSectionId)
            }
        }
        builder.setSpan(clickableSpan, intStart, intEnd, intFlags)
        builder.removeSpan(urlSpan)
    }

    text = builder
    // ClickableSpans only receive taps when a LinkMovementMethod is set.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Sets the text properties with the gbSettingsFont
 */
fun TextView.setGBSettingsFont(gbSettingsFont: GBSettingsFont?) {
    // A null font leaves the TextView unchanged.
    gbSettingsFont?.let {
        // A selectedColor of 0 counts as unset, and in that case a single plain color is used.
        if (it.selectedColor != 0) {
            // ColorStateList uses the first state set that matches, so a checked or selected view
            // gets selectedColor and any other view gets color.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked)
            )

            val colors = intArrayOf(
                it.selectedColor,
                it.selectedColor,
                it.color,
                it.color,
                it.color
            )
            setTextColor(ColorStateList(states, colors))
        } else {
            setTextColor(it.color)
        }

        // A size of 0 or less keeps the current size. The textSize setter takes sp units.
        if(it.size > 0) {
            textSize = it.size.toFloat()
        }

        if (Utils.isStringValid(it.urlFont)) {
            typeface = DataManager.instance().getTypeface(it.urlFont)
        }

        if (it.lineHeight != -1f) {
            setLineSpacing(0f, it.lineHeight)
        }

        // Letter spacing is applied every time and is given in ems.
        letterSpacing = it.letterSpacingEm
    }
}

@RequiresApi(Build.VERSION_CODES.S)
fun View.applyBlurEffect(blurRadius: Int = 8, convertToPx: Boolean = true) {
    // blurRadius is in dp and is converted to pixels unless convertToPx is false, because
    // createBlurEffect takes pixel radii.
    val radiusPixels = if(convertToPx) blurRadius.px else blurRadius

    setRenderEffect(
        RenderEffect.createBlurEffect(
            radiusPixels.toFloat(),
            radiusPixels.toFloat(),
            Shader.TileMode.CLAMP
        )
    )
}

@RequiresApi(Build.VERSION_CODES.S)
fun View.applyBlurEffectWithAnimation(blurRadius: Float = 8f, convertToPx: Boolean = true, animationDuration: Long = 200) {
    // The animation runs from a radius of 1 up to the target, with a DecelerateInterpolator that
    // changes the blur quickly at first. Each frame builds a new RenderEffect with the same radius
    // on both axes.
    val applyBlurAnimator = ValueAnimator.ofFloat(1f, if(convertToPx) blurRadius.px.toFloat() else blurRadius)
    applyBlurAnimator.interpolator = DecelerateInterpolator()
    applyBlurAnimator.duration = animationDuration

    applyBlurAnimator.addUpdateListener { animation ->
        setRenderEffect(
            RenderEffect.createBlurEffect(
                animation.animatedValue as Float,
                animation.animatedValue as Float,
                Shader.TileMode.CLAMP
            )
        )
    }
    applyBlurAnimator.start()
}

@RequiresApi(Build.VERSION_CODES.S)
fun View.removeBlurEffectWithAnimation(originalBlurRadius: Float = 8f, convertToPx: Boolean = true, animationDuration: Long = 200) {
    // The animation stops at a radius of 1, not 0, so this listener clears the render effect when
    // it ends; without it, a slight blur would stay on the view.
    removeBlurEffectWithAnimation(originalBlurRadius, convertToPx, animationDuration,
        object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            this@removeBlurEffectWithAnimation.setRenderEffect(null)
        }
    })
}

@RequiresApi(Build.VERSION_CODES.S)
fun View.removeBlurEffectWithAnimation(originalBlurRadius: Float, convertToPx: Boolean, animationDuration: Long, onAnimationEnd: Animator.AnimatorListener) {
    // The animation runs from the original radius down to 1, with an AccelerateInterpolator. The
    // effect left at radius 1 stays on the view unless the caller's listener removes it.
    val removeBlurAnimator = ValueAnimator.ofFloat(if(convertToPx) originalBlurRadius.px.toFloat() else originalBlurRadius, 1f)
    removeBlurAnimator.duration = animationDuration
    removeBlurAnimator.interpolator = AccelerateInterpolator()

    removeBlurAnimator.addUpdateListener { animation ->
        setRenderEffect(
            RenderEffect.createBlurEffect(
                animation.animatedValue as Float,
                animation.animatedValue as Float,
                Shader.TileMode.CLAMP
            )
        )
    }

    removeBlurAnimator.addListener(onAnimationEnd)

    removeBlurAnimator.start()
}

/**
 * Observes [liveData] for this cell in place of the observer the cell gave it before: a recycled cell keeps a
 * single observer of each live data
 */
fun <T> View.observeInPlace(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
    // The map is stored in the view's tag under R.id.cell_observers and is created on first use.
    // The unchecked cast is needed because one map holds entries for LiveData of any type.
    @Suppress("UNCHECKED_CAST")
    val observers = getTag(R.id.cell_observers) as? MutableMap<LiveData<T>, Observer<T>>
        ?: HashMap<LiveData<T>, Observer<T>>().also { setTag(R.id.cell_observers, it) }
    // put returns the observer that was stored earlier for the same liveData, and that observer is
    // detached before the new one is registered. A rebound view therefore keeps exactly one
    // observer per LiveData, even when the same observer is passed again.
    observers.put(liveData, observer)?.let { liveData.removeObserver(it) }
    liveData.observe(owner, observer)
}
