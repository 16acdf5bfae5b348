package com.obvizo.v2.core.common.utils.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.ExifInterface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Utility methods of the user interface: sizes, colors, backgrounds and bitmaps
 */
object UiUtils {

    /** Height of a map pin, in dp */
    private const val PIN_HEIGHT_DP = 40f

    /** Corner radius of a rounded background, in dp */
    private const val ROUNDED_RADIUS_DP = 4f

    /** Separator between the author and the infos of a cell */
    private const val AUTHOR_INFOS_SEPARATOR = " \u2022 "

    /**
     * Side of the screen relative to a point
     */
    enum class ScreenSide {
        TOP,
        BOTTOM
    }

    /**
     * Side of the screen where a floating view has room to be shown
     */
    class FloatingSpace(private val mScreenSide: ScreenSide) {
        fun getScreenSide(): ScreenSide = mScreenSide
    }

    // region Sizes

    /**
     * @return the pixels of [dp] density independent pixels
     */
    @JvmStatic
    @JvmOverloads
    fun convertDpToPixel(dp: Float, context: Context = GBApplication.getAppContext()): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()

    /**
     * Int overload, so callers need no conversion. The result is rounded to the nearest pixel.
     */
    @JvmStatic
    @JvmOverloads
    fun convertDpToPixel(dp: Int, context: Context = GBApplication.getAppContext()): Int = convertDpToPixel(dp.toFloat(), context)

    /**
     * @return the density independent pixels of [px] pixels
     */
    @JvmStatic
    @JvmOverloads
    fun convertPixelsToDp(px: Float, context: Context = GBApplication.getAppContext()): Float =
        px / context.resources.displayMetrics.density

    /**
     * Int overload. The result is not rounded.
     */
    @JvmStatic
    @JvmOverloads
    fun convertPixelsToDp(px: Int, context: Context = GBApplication.getAppContext()): Float =
        convertPixelsToDp(px.toFloat(), context)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * @return the size of the whole screen, system bars included
     */
    @JvmStatic
    fun getRealScreenDimensions(context: Context): Point {
        // maximumWindowMetrics is available from API level 30.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val bounds = windowManager.maximumWindowMetrics.bounds
        return Point(bounds.width(), bounds.height())
    }

    /**
     * @return the side, below or above [y], where a view of [height] fits in the screen (below when both fit)
     */
    @JvmStatic
    fun getScreenSideWithEnoughSpace(context: Context, y: Int, height: Int): FloatingSpace =
        FloatingSpace(if (y + height <= getScreenHeight(context) || y < height) ScreenSide.BOTTOM else ScreenSide.TOP)

    /**
     * @return the bounds of [view] in its parent, translation included (empty without view)
     */
    @JvmStatic
    fun getViewBounds(view: View?): Rect {
        // A null view gives an empty rect at the origin.
        view ?: return Rect()
        // toInt truncates, so the fractional part of a translation is dropped.
        return Rect(
            (view.left + view.translationX).toInt(),
            (view.top + view.translationY).toInt(),
            (view.right + view.translationX).toInt(),
            (view.bottom + view.translationY).toInt()
        )
    }

    /**
     * Rebinds every view of [recyclerView], the recycled ones included
     */
    @JvmStatic
    fun reinitRecyclerView(recyclerView: RecyclerView) {
        // The pool is cleared before the notify, so recycled holders are created again instead of
        // being reused.
        recyclerView.recycledViewPool.clear()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    // endregion

    // region Colors

    /**
     * @return [color] with its alpha set to [opacity] (from 0 to 1)
     */
    @JvmStatic
    fun addOpacity(color: Int, opacity: Float): Int =
        Color.argb((opacity.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))

    /**
     * @return [drawable] drawn at [opacity] (from 0 to 1)
     */
    @JvmStatic
    fun addOpacity(drawable: Drawable, opacity: Float): Drawable =
        drawable.mutate().apply { alpha = (opacity.coerceIn(0f, 1f) * 255).roundToInt() }

    /**
     * @return [color] written as a css color
     */
    @JvmStatic
    fun colorForCss(color: Int): String = String.format(
        java.util.Locale.US, "rgba(%d, %d, %d, %.2f)",
        Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f
    )

    /**
     * @return the css border style of the separator [type] of the settings
     */
    @JvmStatic
    fun borderTypeForCss(type: String?): String = when (type?.lowercase()) {
        "dashed" -> "dashed"
        "dotted" -> "dotted"
        "none" -> "none"
        else -> "solid"
    }

    // endregion

    // region Drawables

    /**
     * @return a rectangle of [color] with corners of [radius] dp and a border of [borderSize] dp in [borderColor]
     */
    @JvmStatic
    @JvmOverloads
    fun createRectangleBackground(color: Int, radius: Number, borderColor: Int = 0, borderSize: Number = 0): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            // Here the radius is in dp, while buildEffectImageOverlay takes pixels. For example, 4
            // dp at density 2.5 gives 10 px.
            cornerRadius = radius.toFloat() * GBApplication.getAppResources().displayMetrics.density
            // No border for color 0 or a size of 0 or less. The stroke is at least 1 px, so a
            // small dp size still shows.
            if (borderColor != 0 && borderSize.toFloat() > 0) {
                setStroke(max(convertDpToPixel(borderSize.toFloat()), 1), borderColor)
            }
        }

    /**
     * @return a rectangle of [color] with slightly rounded corners, bordered by [borderColor] when [withBorder]
     */
    @JvmStatic
    fun createRoundedBackground(color: Int, borderColor: Int, withBorder: Boolean): GradientDrawable =
        createRectangleBackground(color, ROUNDED_RADIUS_DP, borderColor, if (withBorder) 1 else 0)

    @JvmStatic
    fun createOvalBackground(color: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    /**
     * @return [drawable] painted in [color], its transparency kept
     */
    @JvmStatic
    fun createColoredDrawable(drawable: Drawable, color: Int): Drawable =
        drawable.mutate().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }

    /**
     * @return the drawable of [gradient], as a view background
     */
    @JvmStatic
    fun generateGradientBackground(gradient: GBSettingsGradient): Drawable = gradient.generateDrawable(0f)

    /**
     * @return the drawable of [gradient] when it is enabled, a drawable of [color] otherwise
     */
    @JvmStatic
    fun getGradientOrColorDrawable(gradient: GBSettingsGradient?, color: Int): Drawable =
        if (gradient != null && gradient.isEnabled) generateGradientBackground(gradient) else ColorDrawable(color)

    /**
     * Shows on [view] the effect of the settings laid over an image (a gradient, or a color with its opacity),
     * with corners of [radius] pixels; hides [view] when the effect is disabled
     */
    @JvmStatic
    fun buildEffectImageOverlay(effectImage: GBSettingsEffectImage, view: View, radius: Int) {
        // Hidden with no background, so a disabled effect takes no room.
        if (!effectImage.isEnabled) {
            view.background = null
            view.visibility = View.GONE
            return
        }
        // When both are set, the gradient wins over the color.
        view.background = if (effectImage.gradient.isEnabled) {
            effectImage.gradient.generateDrawable(radius.toFloat())
        } else {
            GradientDrawable().apply {
                setColor(addOpacity(effectImage.color, effectImage.opacity))
                // Pixels here, not dp.
                cornerRadius = radius.toFloat()
            }
        }
        // Shown again, since an earlier call may have hidden this view.
        view.visibility = View.VISIBLE
    }

    // endregion

    // region Bitmaps

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The bitmap of a BitmapDrawable is returned as it is, without drawing.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // Drawables without their own size report -1, for example ColorDrawable. The size is kept
        // at 1 px or more so createBitmap accepts it.
        val bitmap = Bitmap.createBitmap(
            max(drawable.intrinsicWidth, 1), max(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds must be set before drawing, or the drawable is drawn at its old or empty bounds.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * @return a small bitmap of [color], to be stretched
     */
    @JvmStatic
    fun generateColorBitmap(color: Int): Bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /**
     * @return [bitmap] painted in [color], its transparency kept
     */
    @JvmStatic
    fun createColoredBitmap(bitmap: Bitmap, color: Int): Bitmap {
        // The result is always ARGB_8888, so the kept transparency has an alpha channel. SRC_IN
        // keeps the alpha of each source pixel and replaces its color.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }

    /**
     * @return [bitmap] scaled to the height of a map pin
     */
    @JvmStatic
    fun createScaledPin(bitmap: Bitmap): Bitmap {
        val height = convertDpToPixel(PIN_HEIGHT_DP)
        // Keeps the aspect ratio. For example, 100x200 at a 40 dp pin on density 2 (80 px) gives a
        // width of 40. The divisor and the width are kept at 1 or more so neither is zero.
        val width = max((bitmap.width * height.toFloat() / max(bitmap.height, 1)).roundToInt(), 1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * @return [src] scaled to fill [width] x [height], its center kept
     */
    @JvmStatic
    fun scaleBitmapCenterCrop(src: Bitmap, width: Int, height: Int): Bitmap {
        // The larger ratio makes both sides cover the target. For example, 200x100 into 100x100
        // gives scale 1, and the x translation of -50 crops 50 px from each side.
        val scale = max(width.toFloat() / src.width, height.toFloat() / src.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((width - src.width * scale) / 2f, (height - src.height * scale) / 2f)
        }
        // The config can be null for formats without a public config, so ARGB_8888 is used then.
        val result = Bitmap.createBitmap(width, height, src.config ?: Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(src, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    /**
     * @return the drawing of [view], or null when it has no size yet
     */
    @JvmStatic
    fun getViewAsBitmap(view: View): Bitmap? {
        // Unlike getBitmapFromView, a view without size gives null instead of a 1 px bitmap.
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        return getBitmapFromView(view)
    }

    /**
     * @return the drawing of [view] (one pixel when it has no size yet)
     */
    @JvmStatic
    fun getBitmapFromView(view: View): Bitmap {
        // Draws the view at its current layout. A view not laid out yet gives one empty pixel.
        val bitmap = Bitmap.createBitmap(max(view.width, 1), max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * @return [bitmap] turned as the orientation of the image file [path] says
     */
    @JvmStatic
    fun imageFileRotationFix(path: String?, bitmap: Bitmap?): Bitmap? {
        // Null inputs are returned unchanged, including a null bitmap.
        if (path == null || bitmap == null) {
            return bitmap
        }
        // A missing orientation tag reads as normal, so the bitmap is returned as it is.
        return rotateBitmap(bitmap, ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
    }

    /**
     * @return [bitmap] turned as the orientation of the image of [uri] says
     */
    @JvmStatic
    fun imageFileRotationFix(uri: Uri?, bitmap: Bitmap?): Bitmap? {
        if (uri == null || bitmap == null) {
            return bitmap
        }
        // A uri that opens no stream counts as normal orientation. The stream is closed by use.
        val orientation = GBApplication.getAppContext().contentResolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
        return rotateBitmap(bitmap, orientation)
    }

    private fun rotateBitmap(bitmap: Bitmap, exifOrientation: Int): Bitmap {
        // Only the three plain rotations turn the bitmap. Every other value, mirrored ones
        // included, returns the same bitmap.
        val degrees = when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        // Gives a new bitmap. For 90 and 270 degrees, the width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    // endregion

    // region Settings icons and images

    /**
     * @return the icon [key] of the icon set, in its own colors
     */
    @JvmStatic
    fun generateSettingsIconBitmap(key: String): Bitmap? {
        val context = GBApplication.getAppContext()
        // getIdentifier gives 0 when no drawable has that name.
        val resId = context.resources.getIdentifier(key, "drawable", context.packageName)
        if (resId == 0) {
            return null
        }
        // Drawn at the intrinsic size of the drawable.
        return drawableToBitmap(DataManager.getVectorDrawableFromResource(resId))
    }

    /**
     * @return the icon [key] of the icon set, painted in [color]
     */
    @JvmStatic
    fun generateSettingsColoredIconBitmap(key: String, color: Int): Bitmap? =
        DataManager.instance().getSettingsIcon(GBIcon(key, color))

    /**
     * @return the image [url] of the settings, painted in [color] (in its own colors when [color] is 0)
     */
    @JvmStatic
    fun generateSettingsImageBitmap(url: String?, color: Int): Bitmap? {
        val bitmap = DataManager.instance().getSettingsBitmap(url) ?: return null
        // 0 means keep the image's own colors, so a fully transparent color cannot be painted.
        return if (color != 0) createColoredBitmap(bitmap, color) else bitmap
    }

    /**
     * @return the [image] of the settings, painted in [color] (in its own colors when [color] is 0)
     */
    @JvmStatic
    fun generateSettingsImageBitmap(image: GBSettingsImage?, color: Int): Bitmap? =
        generateSettingsImageBitmap(image?.imageUrl, color)

    // endregion

    // region Texts

    /**
     * @return the author written in [authorFont], followed by the infos written in [infosFont]
     */
    @JvmStatic
    fun formatAuthorAndInfosBottom2Font(author: String?, infos: String?, authorFont: GBSettingsFont, infosFont: GBSettingsFont): CharSequence {
        val builder = SpannableStringBuilder()
        if (Utils.isStringValid(author)) {
            appendWithFont(builder, author!!, authorFont)
        }
        if (Utils.isStringValid(infos)) {
            // The separator only goes between two parts and is written in the infos font.
            if (builder.isNotEmpty()) {
                appendWithFont(builder, AUTHOR_INFOS_SEPARATOR, infosFont)
            }
            appendWithFont(builder, infos!!, infosFont)
        }
        return builder
    }

    private fun appendWithFont(builder: SpannableStringBuilder, text: String, font: GBSettingsFont) {
        val start = builder.length
        builder.append(text)
        val end = builder.length
        // Exclusive spans, so text appended later does not take this font.
        builder.setSpan(ForegroundColorSpan(font.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A size of 0 or less keeps the size of the text view. The size is in dp, and a fractional
        // value is truncated, so 14.7 becomes 14.
        if (font.size.toInt() > 0) {
            builder.setSpan(AbsoluteSizeSpan(font.size.toInt(), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.setSpan(CustomTypefaceSpan(font), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // endregion
}
