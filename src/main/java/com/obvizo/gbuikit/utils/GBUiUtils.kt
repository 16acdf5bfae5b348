/*
 * Stateless Android UI helpers gathered in one object: walking up a view's parent chain to change
 * clipping, focus or touch interception, converting between px, dp and sp, building solid,
 * gradient and state-list backgrounds from GBUIColor, GBUIGradient and GBUIShape settings,
 * measuring text, reading screen and system-bar sizes, and scaling bitmaps. Background building
 * flows from createBackgroundWithPressedState through generateRectangleGradientBackground or
 * generateRoundedGradientBackground down to the GradientDrawable and PaintDrawable builders, with
 * shape radii turned into pixels by convertDpToPixel. The object keeps no mutable state, so calls
 * need no particular order, but the resource and measuring helpers need a live Context, which
 * isContextValid can check for activities.
 */
package com.obvizo.gbuikit.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.TransitionDrawable
import android.graphics.drawable.shapes.RectShape
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2

import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

object GBUiUtils {

    private val TAG = GBUiUtils.javaClass.simpleName

    /**
     * Walks up from view, setting clipChildren and clipToPadding on each ViewGroup it meets,
     * including view itself when it is a group. Turning them off on every ancestor lets a child
     * draw outside its own bounds. The walk ends at a view with no parent or where the parent is
     * not a View, and that last view is left untouched.
     */
    fun setAllParentsClips(view: View, enabled: Boolean) {

        if (view.parent == null) {
            return
        }

        if (view is ViewGroup) {
            view.clipChildren = enabled
            view.clipToPadding = enabled
            (view.parent as? View)?.let { setAllParentsClips(it, enabled) }
        } else {
            (view.parent as? View)?.let { setAllParentsClips(it, enabled) }
        }
    }

    /**
     * Same walk as setAllParentsClips, but it stops once lastParent has been handled, so
     * lastParent itself is changed and nothing above it. A null lastParent never matches, so the
     * walk runs to the top of the chain as in setAllParentsClips.
     */
    fun setParentsClipsUntil(view: View, enabled: Boolean, lastParent: View?) {

        if (view.parent == null) {
            return
        }

        if (view is ViewGroup) {
            view.clipChildren = enabled
            view.clipToPadding = enabled
            (view.parent as? View)?.let {
                if (lastParent != view) {
                    setParentsClipsUntil(it, enabled, lastParent)
                }
            }
        } else {
            (view.parent as? View)?.let { if (lastParent != view) setParentsClipsUntil(it, enabled, lastParent) }
        }
    }

    /**
     * Clears focus on every ancestor ViewGroup, and on view itself only when it is a group. A
     * plain view that holds focus is not cleared here.
     */
    fun removeAllParentsFocus(view: View) {

        if (view.parent == null) {
            return
        }

        if (view is ViewGroup) {
            view.clearFocus()
            (view.parent as? View)?.let { removeAllParentsFocus(it) }
        } else {
            (view.parent as? View)?.let { removeAllParentsFocus(it) }
        }
    }

    /**
     * Int divided by Float gives a Float, so no precision is lost. For example, 42 px at a
     * scaledDensity of 2.625 gives 16 sp.
     */
    fun convertPxToSp(context: Context, px: Int): Float {
        val scale = context.resources.displayMetrics.scaledDensity
        return (px / scale)
    }

    fun convertPxToSp(context: Context, px: Float): Float {
        val scale = context.resources.displayMetrics.scaledDensity
        return (px / scale)
    }

    /**
     * applyDimension returns a Float, and toInt truncates it, unlike convertDpToPixel, which
     * rounds up.
     */
    fun convertSpToPx(context: Context, sp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
    }

    /**
     * Density factor is densityDpi over the 160 dpi baseline, and ceil rounds up. For example, 3
     * dp at 420 dpi gives 7.875, which becomes 8 px, so any positive dp yields at least 1 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val px = dp * (metrics.densityDpi / 160f)
        return ceil(px.toDouble()).toInt()
    }

    fun convertDpToPixel(dp: Int, context: Context): Int {
        return convertDpToPixel(dp.toFloat(), context)
    }

    /**
     * No theme is passed, so theme attributes in the vector are not resolved.
     * VectorDrawableCompat.create returns null when the resource cannot be inflated.
     */
    fun getVectorDrawableFromResource(context: Context, resourceId: Int): Drawable? {
        return VectorDrawableCompat.create(context.resources, resourceId, null)
    }

    /**
     * Asks each ancestor ViewGroup to stop intercepting touches so the child keeps the current
     * gesture. The framework resets this flag when a new gesture starts, so callers invoke it
     * again during each gesture.
     */
    fun preventParentTouchEventFocus(view: View, enabled: Boolean) {

        if (view.parent == null) {
            return
        }

        if (view is ViewGroup) {
            view.requestDisallowInterceptTouchEvent(true)
            (view.parent as? View)?.let { preventParentTouchEventFocus(it, enabled) }
        } else {
            (view.parent as? View)?.let { preventParentTouchEventFocus(it, enabled) }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun addOpacityOnColor(color: GBUIColor, opacity: Float): GBUIColor {
        // Only alpha is scaled, and RGB is kept. For example, alpha 255 with opacity 0.5 gives
        // 127.5, which rounds to 128. Alpha stays within 0 to 255 only when opacity is between 0
        // and 1.
        val colorInt = color.toInt()
        val intAlpha = (Color.alpha(colorInt).toFloat() * opacity).roundToInt()
        val intRed = Color.red(colorInt)
        val intGreen = Color.green(colorInt)
        val intBlue = Color.blue(colorInt)

        val newColor = Color.argb(intAlpha, intRed, intGreen, intBlue)
        return GBUIColor(newColor)
    }


    /**
     * Reads only the first two colors, so the source gradient must hold at least two. Each is
     * darkened with getDarkenColor, and the geometry and type are copied unchanged.
     */
    private fun generateDarkerGradient(gradient: GBUIGradient): GBUIGradient {
        val colors = intArrayOf(
                getDarkenColor(gradient.colors[0]),
                getDarkenColor(gradient.colors[1])
        )
        return GBUIGradient(
                gradient.isEnabled,
                colors,
                gradient.startPointX,
                gradient.startPointY,
                gradient.endPointX,
                gradient.endPointY,
                gradient.gradientType
        )
    }

    /**
     * Normal and pressed drawables share one shape and radius. The pressed side uses a darkened
     * copy of the background gradient when that gradient is valid. Otherwise it uses a default
     * GBUIGradient, whose isEnabled decides whether pressedColor is drawn. The normal color folds
     * background.opacity into the color's alpha.
     */
    fun createBackgroundWithPressedState(
        context: Context,
        background: GBUIBackgroundV2,
        shape: GBUIShape,
        pressedColor: Int): StateListDrawable {
        val normalDrawable: Drawable
        val pressedDrawable: Drawable
        val color = addOpacityOnColor(background.color, background.opacity)
        var gradient = GBUIGradient()
        background.gradient?.let { if (it.isValid()){gradient = generateDarkerGradient(it)} }
        // Normal side keeps the background gradient even when isValid fails. Only a missing
        // gradient is replaced by the default.
        val normalGradient = background.gradient ?: GBUIGradient()


        // SHARP uses radius 0, ROUNDED uses the library's squarerounded dimension through
        // generateRoundedGradientBackground, ROUND uses the round dimension, and CUSTOM converts
        // customRadius from dp.
        when (shape.shapeType) {
            GBUIShape.ShapeType.SHARP -> {
                normalDrawable = generateRectangleGradientBackground(normalGradient, color.toInt(), 0)
                pressedDrawable = generateRectangleGradientBackground(gradient, pressedColor, 0)
            }
            GBUIShape.ShapeType.ROUNDED -> {
                normalDrawable = generateRoundedGradientBackground(context, normalGradient, color.toInt())
                pressedDrawable = generateRoundedGradientBackground(context, gradient, pressedColor)
            }
            GBUIShape.ShapeType.ROUND -> {
                normalDrawable = generateRectangleGradientBackground(
                    normalGradient,
                    color.toInt(),
                    context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt()
                )
                pressedDrawable = generateRectangleGradientBackground(
                    gradient,
                    pressedColor,
                    context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt()
                )
            }
            GBUIShape.ShapeType.CUSTOM -> {
                normalDrawable = generateRectangleGradientBackground(
                    normalGradient,
                    color.toInt(),
                    convertDpToPixel(shape.customRadius, context)
                )
                pressedDrawable = generateRectangleGradientBackground(
                    gradient,
                    pressedColor,
                    convertDpToPixel(shape.customRadius, context)
                )
            }
        }

        val stateDrawable = StateListDrawable()
        // Fades out the old state over 100 ms when the state changes, for example when a press is
        // released.
        stateDrawable.setExitFadeDuration(100)
        // StateListDrawable picks the first entry whose states match. The pressed and focused
        // entries share one drawable, and the empty state set matches anything, so it must stay
        // last or it would hide the other two.
        stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        stateDrawable.addState(intArrayOf(android.R.attr.state_focused), pressedDrawable)
        stateDrawable.addState(intArrayOf(), normalDrawable)

        return stateDrawable
    }

    /**
     * Plain solid rectangle, where a borderRadius of 0 gives square corners.
     */
    fun createRectangleBackground(backgroundColor: Int, borderRadius: Int): GradientDrawable {
        val rectShapeDrawable = GradientDrawable()
        rectShapeDrawable.shape = GradientDrawable.RECTANGLE
        rectShapeDrawable.setColor(backgroundColor)
        rectShapeDrawable.cornerRadius = borderRadius.toFloat()
        return rectShapeDrawable
    }

    /**
     * When isRounded is false, the corners stay square and only the color is applied.
     */
    fun createRoundedBackground(context: Context, backgroundColor: Int, isRounded: Boolean): GradientDrawable {
        val recShapeDrawable = GradientDrawable()
        recShapeDrawable.shape = GradientDrawable.RECTANGLE
        if (isRounded) {
            recShapeDrawable.cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
        }
        recShapeDrawable.setColor(backgroundColor)
        return recShapeDrawable
    }

    /**
     * Draws the gradient through a shader factory, so the gradient is rebuilt for whatever bounds
     * the drawable gets. With no factory, no gradient shader is set.
     */
    fun generateGradientBackground(gbSettingsGradient: GBUIGradient, borderRadius: Int): Drawable {
        val drawable = PaintDrawable()

        gbSettingsGradient.getShaderFactory()?.let {
            drawable.setShaderFactory(it)
        }

        drawable.shape = RectShape()

        // PaintDrawable.setCornerRadius installs its own rounded shape, replacing the RectShape
        // above, so it must come after that assignment. With a radius of 0 or less the RectShape
        // stays.
        if (borderRadius > 0) {
            drawable.setCornerRadius(borderRadius.toFloat())
        }

        return drawable
    }

    fun generateGradientRoundedBackground(gbSettingsGradient: GBUIGradient, context: Context): Drawable {
        val drawable = PaintDrawable()

        gbSettingsGradient.getShaderFactory()?.let {
            drawable.setShaderFactory(it)
        }

        drawable.shape = RectShape()
        drawable.setCornerRadius(context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded))

        return drawable
    }

    /**
     * Gradient wins when isEnabled is true, and backgroundColor is then not used at all.
     */
    fun generateRectangleGradientBackground(gbSettingsGradient: GBUIGradient, backgroundColor: Int, borderRadius: Int): Drawable {
        return if (gbSettingsGradient.isEnabled) {
            generateGradientBackground(gbSettingsGradient, borderRadius)
        } else {
            createRectangleBackground(backgroundColor, borderRadius)
        }
    }

    /**
     * A null or disabled gradient falls back to a solid color with the squarerounded radius.
     */
    fun generateRoundedGradientBackground(context: Context, gbSettingsGradient: GBUIGradient?, backgroundColor: Int): Drawable {
        return if (gbSettingsGradient != null && gbSettingsGradient.isEnabled) {
            generateGradientRoundedBackground(gbSettingsGradient, context)
        } else {
            createRoundedBackground(context, backgroundColor, true)
        }
    }

    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        // For a TransitionDrawable, the second layer is taken as the image and its bitmap is
        // returned when that layer is a BitmapDrawable. Any other layer type falls through to the
        // general path.
        if (drawable is TransitionDrawable) {
            val layerDrawable = drawable as LayerDrawable?
            if (layerDrawable?.getDrawable(1) is BitmapDrawable) {
                val bitmapDrawable = drawable.getDrawable(1) as BitmapDrawable
                return bitmapDrawable.bitmap
            }
        }

        // Returns the drawable's own bitmap object rather than drawing a new one.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        var bitmap: Bitmap? = null
        // Drawables without an intrinsic size, such as a plain color, report -1 here, and the
        // method then returns null. Otherwise the drawable is drawn into a new ARGB_8888 bitmap of
        // its intrinsic size.
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap!!)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    fun createColoredDrawable(drawable: Drawable, color: Int): Drawable {
        var drawable = drawable
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        drawable = drawable.mutate()
        DrawableCompat.setTint(drawable, color)
        return drawable
    }

    /**
     * Measures text by building a throwaway GBUITextView with the font and text. When maxWidth is
     * positive the text is forced onto one line and cut with an ellipsis at that width. Otherwise
     * it may wrap, but never beyond the screen width.
     */
    fun getTextDimensions(context: Context, text: String, font: GBUIFont, maxWidth: Int = -1): GBUIDimension {

        val textView = GBUITextView(context)
        textView.font = font
        textView.text = text
        textView.includeFontPadding = false
        if (maxWidth > 0) {
            textView.isSingleLine = true
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.maxWidth = maxWidth
        }
        // AT_MOST the screen width caps the width, while UNSPECIFIED height lets the view take as
        // many lines as the text needs.
        textView.measure(View.MeasureSpec.makeMeasureSpec(context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        return GBUIDimension(textView.measuredWidth, textView.measuredHeight)
    }

    /**
     * Each optional setting is applied only when given, and the view wraps its content.
     */
    fun generateTextView(context: Context, font: GBUIFont, maxWidth: Int? = null, minLines: Int? = null, maxLines: Int? = null, ellipsizeEnd: Boolean? = null): GBUITextView {

        val textView = GBUITextView(context)

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.font = font
        textView.includeFontPadding = false

        maxWidth?.let { textView.maxWidth = it }
        minLines?.let { textView.minLines = it }

        maxLines?.let { textView.maxLines = it }
        // Ellipsizing is set only when ellipsizeEnd is true and maxLines is given, since an end
        // ellipsis needs a line limit to cut at.
        if (ellipsizeEnd != null && ellipsizeEnd && maxLines != null) {
            textView.ellipsize = TextUtils.TruncateAt.END
        }
        textView.layoutParams = params

        return textView
    }

    /**
     * Measures an already configured view with the same specs as getTextDimensions, so the text
     * and font must be set before calling.
     */
    fun getTextViewDimension(textView: GBUITextView): GBUIDimension {

        textView.measure(View.MeasureSpec.makeMeasureSpec(textView.context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        return GBUIDimension(textView.measuredWidth, textView.measuredHeight)
    }

    /**
     * method used to check context validity in case it's an activity.
     * This will prevent from some crashes if using wrong context until this method
     * is used before any action involving context
     */
    fun isContextValid(context: Context): Boolean {
        // Any context that is not an Activity is always treated as valid.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        }
        return true
    }


    /**
     * Returns 0 if the display lookup throws.
     */
    fun getScreenWidth(context: Context): Int {
        return try {
            GBUiUtils.getScreenDimensions(context).x
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Takes the larger of two heights: the app-usable display height, and the full physical height
     * minus the navigation bar resource height. For example, with a real height of 2400, a nav bar
     * of 126 and a default height of 2274, both sides are 2274. If both lookups fail, realHeight
     * becomes -126 against 0, so the result is 0.
     */
    fun getRealScreenHeight(context: Context): Int {
        var realHeight = 0
        var defaultHeight = 0
        try {
            defaultHeight = GBUiUtils.getScreenDimensions(context).y
            val realSize = GBUiUtils.getRealScreenDimensions(context)
            realHeight = realSize.y

        } catch (e: Exception) {
            GBUILog.d("Error Utils", e.message, e)
        }
        // Runs even after a failed lookup, which is why the max below guards against a negative
        // value.
        realHeight -= getAndroidNavBarHeight(context)

        val res = if (realHeight > defaultHeight) realHeight else defaultHeight

        return res
    }

    /**
     * getSize reports the area available to the app, which can exclude system bars, whereas
     * getRealSize below reports the whole display.
     */
    fun getScreenDimensions(c: Context): Point {
        val display = (c.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }

    fun getRealScreenDimensions(c: Context): Point {
        val display = (c.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getRealSize(size)
        return size
    }

    /**
     * Looks up the platform's own dimen by name. getIdentifier returns 0 when no such resource
     * exists, and the method then returns 0.
     */
    fun getAndroidNavBarHeight(context: Context): Int {
        val res = context.resources
        val result = 0
        val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getStatusBarHeight(context: Context): Int {

        // result first holds a resource id and is then replaced by the pixel size.
        var result = context.resources.getIdentifier("status_bar_height", "dimen", "android")

        if (result > 0) {
            result = context.resources.getDimensionPixelSize(result)
        } else {
            // fall back to the library's default status bar height
            result = context.resources.getDimensionPixelOffset(R.dimen.statusbar_height)
        }
        return result
    }

    /**
     * method used to hide the keyboard
     */
    fun hideSoftKeyboard(activity: Activity) {
        // Hiding needs the window token of the focused view, so the method does nothing when no
        // view has focus.
        val view = activity.currentFocus
        if (view != null) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Lowers HSV value (brightness) to 70% and keeps hue and saturation, so pure red becomes a red
     * at about 70% brightness. Only the exact value Color.TRANSPARENT is returned unchanged. For
     * any other color, colorToHSV ignores alpha and HSVToColor returns a fully opaque color.
     */
    fun getDarkenColor(pColor: Int): Int {
        if (pColor == Color.TRANSPARENT) {
            return Color.TRANSPARENT
        }
        val d = 0.7f
        val hsv = FloatArray(3)
        Color.colorToHSV(pColor, hsv)
        hsv[2] *= d
        return Color.HSVToColor(hsv)
    }

    /**
     * Simpler pressed-state background with solid colors and a fixed 3 dp corner when isRounded is
     * set. Unlike the shape-based overload, it has no focused state.
     */
    fun createBackgroundWithPressedState(
        pressedColor: Int,
        normalColor: Int,
        isRounded: Boolean,
        context: Context
    ): StateListDrawable {
        val pressedDrawable = GradientDrawable()
        pressedDrawable.shape = GradientDrawable.RECTANGLE
        if (isRounded) {
            pressedDrawable.cornerRadius = convertDpToPixel(3f, context).toFloat()
        }
        pressedDrawable.setColor(pressedColor)

        val normalDrawable = GradientDrawable()
        normalDrawable.shape = GradientDrawable.RECTANGLE
        if (isRounded) {
            normalDrawable.cornerRadius = convertDpToPixel(3f, context).toFloat()
        }
        normalDrawable.setColor(normalColor)

        val stateDrawable = StateListDrawable()
        stateDrawable.setExitFadeDuration(100)
        stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        stateDrawable.addState(intArrayOf(), normalDrawable)

        return stateDrawable
    }

    /**
     * ROUNDED is a fixed 4 dp, ROUND comes from the library dimension, CUSTOM converts
     * customRadius from dp, and SHARP or a null shape give 0.
     */
    fun getRadiusForShape(context: Context, shape : GBUIShape?) : Float {
        return when(shape?.shapeType){
            GBUIShape.ShapeType.ROUNDED -> {
                convertDpToPixel(4, context).toFloat()
            }
            GBUIShape.ShapeType.ROUND -> {
                context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
            }
            GBUIShape.ShapeType.CUSTOM -> {
                // shape is smart-cast to non-null here because the when only reaches CUSTOM when
                // shape?.shapeType is non-null.
                convertDpToPixel(shape.customRadius.toFloat(), context).toFloat()
            }
            else -> 0f
        }
    }

    /**
     * Inner radius is the outer radius minus half the border. For example, a ROUNDED shape at 420
     * dpi gives 11 px, and a 2 dp border gives 6 px, halved with integer division to 3, so the
     * result is 8 px.
     */
    fun getInnerRadiusForShape(context: Context, shape : GBUIShape?, borderSize : Float) : Float {
        val shapeRadius = getRadiusForShape(context, shape)
        return when(shape?.shapeType){
            GBUIShape.ShapeType.ROUNDED, GBUIShape.ShapeType.ROUND, GBUIShape.ShapeType.CUSTOM -> {
                shapeRadius - convertDpToPixel(borderSize, context) / 2
            }
            else -> 0f
        }
    }

    /**
     * The radius is recomputed from shape on every getOutline call, so the provider reads the
     * current customRadius each time the outline is updated. Each flag chooses whether that side
     * keeps its rounded corners.
     */
    fun createShapeOutlineProvider(context: Context, shape: GBUIShape, onLeft : Boolean = true, onTop : Boolean = true, onRight : Boolean = true, onBottom : Boolean = true): ViewOutlineProvider {
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = getRadiusForShape(context, shape)
                val offset = radius.toInt()
                // Sides without rounding are pushed out by the radius so their corners fall outside the view
                val left = if (onLeft) 0 else -offset
                val top = if (onTop) 0 else -offset
                val right = if (onRight) view.width else view.width + offset
                val bottom = if (onBottom) view.height else view.height + offset
                // For example, on a 100 by 50 view with radius 12 and onBottom false, the rect is
                // 0,0 to 100,62, so only the top corners curve inside the view.
                outline.setRoundRect(left, top, right, bottom, radius)
            }
        }
    }

    /**
     * Rebuilds a GBUIFont from a view's current state. textSize is in pixels and is turned back
     * into sp so it matches the unit GBUIFont holds, and the arguments follow the constructor's
     * order.
     */
    fun getAppliedFont(textView : TextView) : GBUIFont{
        val typeface = textView.typeface
        val color = GBUIColor(textView.currentTextColor)
        val size = convertPxToSp(textView.context, textView.textSize)
        val lineSpacing = textView.lineSpacingMultiplier
        val letterSpacing = textView.letterSpacing

        return GBUIFont(typeface, color,size, lineSpacing, letterSpacing)
    }

    fun getNumberOfLines(textView: View, text: String, font: GBUIFont): Int {

        // Before layout, width is 0, so the method reports one line instead of building a layout
        // of zero width.
        val dpWidth = textView.width - textView.paddingLeft - textView.paddingRight

        if(dpWidth <= 0){
            return 1
        }else {
            val textPaint = TextPaint()
            textPaint.textSize = getDpToPx(font.size)
            textPaint.typeface = font.typeface
            textPaint.letterSpacing = font.letterSpacing
            // StaticLayout wraps the text at the padded content width with the font's typeface and
            // letter spacing, and its line count is the answer.
            val textLayout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, dpWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .build()
            return textLayout.lineCount
        }
    }

    /**
     * Measures text without a view. The returned width is always maxWidth, because a StaticLayout
     * reports the width it was built with, not the width of the text. A maxLines of 0 or less
     * leaves the line count unlimited.
     */
    fun getTextSize(text: String, font: GBUIFont, maxWidth: Int, ellipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END, minLines : Int = -1, maxLines: Int = -1) : GBUIDimension{
        val textPaint = TextPaint()
        setFont(textPaint, font)

        val layoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, maxWidth)
        layoutBuilder.setEllipsize(ellipsize)
        layoutBuilder.setIncludePad(false)

        if(maxLines > 0){
            layoutBuilder.setMaxLines(maxLines)
        }

        val layout = layoutBuilder.build()

        // minLines pads short text up to that many lines using the average line height. For
        // example, 2 lines of height 40 with minLines 3 give 20 × 3 = 60. The default of -1 is
        // below any line count, so the layout height is used.
        val textHeight = if(minLines < layout.lineCount){
            layout.height
        }else{
            val heightOfOneLine = layout.height / layout.lineCount
            heightOfOneLine * minLines
        }

        return GBUIDimension(layout.width, textHeight)
    }

    fun getTransformedBitmap(bitmap: Bitmap, destWidth: Int, destHeight: Int, scaleType: ImageView.ScaleType) : Bitmap {
        val matrix = android.graphics.Matrix()
        val bitmapWidth = bitmap.width.toFloat()
        val bitmapHeight = bitmap.height.toFloat()
        val viewWidth = destWidth.toFloat()
        val viewHeight = destHeight.toFloat()

        when (scaleType) {
            // Fill and crop: for a 200 by 100 bitmap into 100 by 100, the scale is max(0.5, 1),
            // which is 1, and the shift of -50 trims 50 px from each side.
            ImageView.ScaleType.CENTER_CROP -> {
                // Scale the image to fill the view while maintaining aspect ratio, cropping if necessary
                val scale = maxOf(viewWidth / bitmapWidth, viewHeight / bitmapHeight)
                matrix.setScale(scale, scale)
                matrix.postTranslate(
                    (viewWidth - bitmapWidth * scale) / 2,
                    (viewHeight - bitmapHeight * scale) / 2
                )
            }
            // Scale is the smaller ratio with no cap, so a bitmap smaller than the target is
            // enlarged until one side fits.
            ImageView.ScaleType.CENTER_INSIDE -> {
                // Scale the image to fit within the view while maintaining aspect ratio, centered
                val scale = min(viewWidth / bitmapWidth, viewHeight / bitmapHeight)
                matrix.setScale(scale, scale)
                matrix.postTranslate(
                    (viewWidth - bitmapWidth * scale) / 2,
                    (viewHeight - bitmapHeight * scale) / 2
                )
            }
            ImageView.ScaleType.CENTER ->{
                // Center the image on the view without scaling
                matrix.postTranslate(
                    (viewWidth - bitmapWidth) / 2,
                    (viewHeight - bitmapHeight) / 2
                )
            }
            ImageView.ScaleType.FIT_CENTER -> {
                // Scale the image to fit within the view while maintaining aspect ratio, never scaling above 1
                val scale = min(viewWidth / bitmapWidth, viewHeight / bitmapHeight).coerceAtMost(1f)
                matrix.setScale(scale, scale)
                matrix.postTranslate(
                    (viewWidth - bitmapWidth * scale) / 2,
                    (viewHeight - bitmapHeight * scale) / 2
                )
            }
            ImageView.ScaleType.FIT_XY -> {
                // Stretch the image to fill the entire view without preserving the aspect ratio
                matrix.setScale(viewWidth / bitmapWidth, viewHeight / bitmapHeight)
            }
            // No translation is applied, so the scaled image sits at the top-left corner.
            ImageView.ScaleType.FIT_START -> {
                // Scale the image to fit within the view while maintaining aspect ratio, aligned to the top-start
                val scale = min(viewWidth / bitmapWidth, viewHeight / bitmapHeight)
                matrix.setScale(scale, scale)
            }
            ImageView.ScaleType.FIT_END -> {
                // Scale the image to fit within the view while maintaining aspect ratio, aligned to the bottom-end
                val scale = min(viewWidth / bitmapWidth, viewHeight / bitmapHeight)
                matrix.setScale(scale, scale)
                // For example, a 100 by 50 bitmap into 200 by 200 gets scale min(2, 4), which is
                // 2, giving a 200 by 100 image shifted down by 100.
                matrix.postTranslate(viewWidth - bitmapWidth * scale, viewHeight - bitmapHeight * scale)
            }
            else -> {
                // Handle MATRIX or any unexpected ScaleType
                // Just center the image without scaling
                matrix.postTranslate(
                    (viewWidth - bitmapWidth) / 2,
                    (viewHeight - bitmapHeight) / 2
                )
            }
        }


        // Draws into a new transparent bitmap of exactly the target size. Areas the scaled image
        // does not cover stay transparent, and the source bitmap is not changed.
        return  Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).drawBitmap(bitmap, matrix, null)
        }
    }

    /**
     * Separate from GBUIShape.ShapeType, which is the type the shape methods in this object switch
     * on.
     */
    enum class ShapeType {
        SQUARE,
        ROUNDED,
        SQUAREROUNDED,
        CUSTOM
    }


}
