package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.obvizo.v2.R
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/**
 * The title of an item in a list cell.
 * A premium item (available with a subscription) is shown with a lock icon before its title.
 */
class ItemTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Nullable because LinearLayout calls setGravity from its constructor, before it exists
    private var mTitleView: GBTextView? = null

    /**
     * The text view showing the title.
     */
    val titleView: GBTextView
        /**
         * Set at the end of init, so this only fails if called during the LinearLayout
         * constructor.
         */
        @JvmName("titleView") get() = mTitleView!!

    init {
        orientation = HORIZONTAL
        mTitleView = GBTextView(context).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // Gravity from the XML attributes is applied by the LinearLayout constructor, before
            // this child exists, so it is copied here.
            it.gravity = gravity
        }
    }

    // region Public methods
    fun getTitleView(): GBTextView = titleView

    /**
     * Applies the title settings of the section.
     */
    fun initUI(sectionId: String) {
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId))
    }

    /**
     * Applies the reading direction of the application to the title of a widget.
     */
    fun initWidgetUI(widgetId: String?) {
        // Uses the direction of the application, not of a section, and applies no font.
        setIsRtl(Settings.getGbsettingsIsrtl())
    }

    fun setIsRtl(isRtl: Boolean) {
        layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        titleView.setIsRtl(isRtl)
    }

    fun setGBSettingsFont(font: GBSettingsFont?) {
        titleView.setGBSettingsFont(font)
    }

    /**
     * Shows the title of a premium item: a lock icon as high as the font, then the title.
     *
     * @param fontSize the size of the title font, in sp
     * @param singleLine true to show the title on a single ellipsized line
     */
    fun configurePremiumItem(fontSize: Int, title: String?, singleLine: Boolean = false) {
        // Example: 16 sp at a scale density of 2 gives 32 px. The fraction is truncated.
        val iconSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat(), resources.displayMetrics).toInt()
        // Mutated so the tint does not change other uses of the same drawable resource.
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_item_title_premium_lock)!!.mutate()
        // Takes the current text colour, so the font must be applied first for the lock to match
        // the title.
        DrawableCompat.setTint(icon, titleView.currentTextColor)
        icon.setBounds(0, 0, iconSize, iconSize)

        // The first space is replaced on screen by the icon. The appended space separates the icon
        // from the title.
        val builder = SpannableStringBuilder(" ")
        builder.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A null title shows the lock icon alone.
        builder.append(' ').append(title ?: "")
        showTitle(builder, singleLine)
    }

    /**
     * Shows the title of an item which is not premium.
     *
     * @param singleLine true to show the title on a single ellipsized line
     */
    fun configurePremiumItem(title: String?, singleLine: Boolean = false) {
        showTitle(title, singleLine)
    }

    /**
     * Shows [text] after an icon.
     *
     * @param iconSize the size of the icon, in dp
     * @param icon the icon, nothing shown before the text when null
     */
    fun configureCustomItem(iconSize: Int, icon: Bitmap?, text: String?) {
        if (icon == null) {
            showTitle(text, false)
            return
        }
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, iconSize.toFloat(), resources.displayMetrics).toInt()
        val drawable = BitmapDrawable(resources, icon)
        drawable.setBounds(0, 0, size, size)

        val builder = SpannableStringBuilder(" ")
        // Aligned to the bottom of the line, whereas the lock icon sits on the baseline.
        builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(' ').append(text ?: "")
        showTitle(builder, false)
    }
    // endregion

    private fun showTitle(title: CharSequence?, singleLine: Boolean) {
        titleView.text = title
        // A false value does not reset maxLines or ellipsize, so a reused view keeps an earlier
        // single line setup.
        if (singleLine) {
            titleView.maxLines = 1
            titleView.ellipsize = TextUtils.TruncateAt.END
        }
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        // Null-safe because LinearLayout calls this from its constructor, before mTitleView is
        // set.
        mTitleView?.gravity = gravity
    }
}
