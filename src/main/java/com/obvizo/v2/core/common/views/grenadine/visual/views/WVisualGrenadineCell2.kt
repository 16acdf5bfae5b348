/*
 * Builds a list cell whose width is a share of the screen, with a thumbnail slideshow above a text
 * container, both inflated into cellContent. The parameter object reads two per-widget settings:
 * whether the thumbnail ignores the cell padding, and whether it gets its own shape. initUI sets
 * the cell width and padding, sizes the slideshow through applyThumbFormat, pulls it out to the
 * edges when padding is off, and then hands it a click callback and a reduced parameter object.
 * The shape, border and shadow hooks decide whether the whole cell is decorated or only the
 * thumbnail. The width helpers read the uiParameters field rather than their argument, so that
 * field must already hold the current parameters when initUI sizes anything.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.cells.universal.UniversalSpacingInfo
import com.obvizo.v2.core.common.views.cells.universal.UniversalSpacingOrientation
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingCompatible
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell
import com.obvizo.v2.data.SettingsConstants

/**
 * Visual Grenadine cell Format focuses more on the image with a big landscape
 * thumbnail and a smaller content of text
 */
abstract class WVisualGrenadineCell2<T : WVisualGrenadineCell2.WVisualGrenadineCell2UIParameters> : WidgetGrenadineCommonCell<T>,
    UniversalSpacingCompatible {

    /**
     * Both flags have private setters and are only filled by generateWidgetParameters; until then
     * the thumbnail keeps its padding and gets no shape of its own.
     */
    open class WVisualGrenadineCell2UIParameters : GrenadineWidgetUIParams() {

        var mShapeOnThumbnail : Boolean = false
            private set
        var mThumbnailPaddingEnabled = true
            private set

        /**
         * The base parameters are generated first, then both flags are read from the settings
         * keyed by widgetId; returning this lets the call be chained.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)
            mThumbnailPaddingEnabled = WidgetsSettings.getGbsettingsWidgetsThumbnailpaddingenabled(widgetId)

            mShapeOnThumbnail = WidgetsSettings.getGbsettingsWidgetsShapeonthumbnail(widgetId)
            return this
        }
    }

    private val ID = R.layout.widget_visual_grenadine_cell2

    lateinit var mSlideshow: WVisualGrenadineSlideshow2
    lateinit var mContentContainer: GBLinearLayout

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The layout is attached to cellContent, not to the cell itself, which is why cellContent's
     * padding in initUI also surrounds the slideshow and the text.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, cellContent, true)

        mSlideshow = findViewById(R.id.visual_cell_slideshow)
        mContentContainer = findViewById(R.id.visual_cell_content_container)
    }

    override var spacingInfo: com.obvizo.v2.core.common.views.cells.universal.UniversalSpacingInfo? = null

    /**
     * A null spacingInfo means no spacing; setCellSpacing(true, 8, orientation) stores 8 with that
     * orientation, while disabled ignores value.
     */
    fun setCellSpacing(enabled: Boolean, value: Int, orientation: UniversalSpacingOrientation) {
        spacingInfo = if (enabled) {
            UniversalSpacingInfo(value, orientation)
        } else {
            null
        }
    }

    override fun initUI(uiParameters: T) {
        super.initUI(uiParameters)

        layoutParams.width = getCellWidth()
        // Child clipping is only needed when the cell has a shape and the thumbnail bleeds to the
        // edges, so the cell's shape trims the thumbnail corners.
        cellBackgroundView.shouldClipOnChild = uiParameters.shapeOnCell && !uiParameters.mThumbnailPaddingEnabled

        cellContent.setPadding(
            uiParameters.cellPadding,
            uiParameters.cellPadding,
            uiParameters.cellPadding,
            uiParameters.cellPadding
        )

        mContentContainer.setIsRtl(uiParameters.mIsRtl)

        mSlideshow.apply {
            // Invalidate the height and calculate it again
            applyThumbFormat(uiParameters)
            // The cast requires the slideshow's parent to supply margin layout params. Negative
            // margins equal to the padding cancel it on three sides; for example, padding 12 gives
            // margins of -12. The bottom margin is left alone, so the text below keeps its
            // spacing.
            val layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
            if (!uiParameters.mThumbnailPaddingEnabled) {
                layoutParams.leftMargin = -uiParameters.cellPadding
                layoutParams.rightMargin = -uiParameters.cellPadding
                layoutParams.topMargin = -uiParameters.cellPadding
            }
            setIsRtl(uiParameters.mIsRtl)
            if (uiParameters.mShapeOnThumbnail) {
                val shape = uiParameters.mThumbShape
                setSettingsShape(shape)
            }
            // A tap on the slideshow is forwarded as a click on the whole cell.
            mSlideshow.initUI(
                { this@WVisualGrenadineCell2.performClick() },
                getSlideshowUIParams(uiParameters)
            )
            mSlideshow.recyclerView.isNestedScrollingEnabled = false
        }
        bgColor = Color.TRANSPARENT
    }

    /**
     * Apply cell shape
     */
    override fun applyShape() {
        // A shaped cell uses a default GBBackgroundShapeInfo, otherwise asNoShape; either one is
        // passed with mBackgroundShape to manageCellShape.
        val borderRadius = when {
            uiParameters.shapeOnCell -> GBBackgroundShapeInfo()
            else -> GBBackgroundShapeInfo.asNoShape
        }
        manageCellShape(uiParameters.mBackgroundShape, borderRadius)
    }

    /**
     * Apply cell border
     */
    override fun applyBorder() =
        manageCellBorder(uiParameters.cellBorder)

    /**
     * Both shadows are cleared first, so switching from a cell shadow to a thumbnail shadow leaves
     * no stale one; when both flags are set, the cell shadow wins.
     */
    override fun applyShadow() {
        // Clean up before redraw
        mSlideshow.virtualShadow = null
        cellBackgroundView.virtualShadow = null
        val shadow = uiParameters.mShadow
        if (shadow?.isEnabled() == true) {
            if (uiParameters.shadowOnCell) {
                manageCellShadow(shadow, uiParameters.mBackgroundShape)
            } else if (uiParameters.shadowOnThumb) {
                mSlideshow.setSettingsShadow(shadow, uiParameters.mThumbShape)
            }
        }
    }

    /**
     * The height derives from the slideshow width. With width 300: RATIO_43 gives 225 (300 / 1.33,
     * truncated) and GOLDEN_RATIO gives 185. WIDE stays square at 300 unless hasThumbRatio169 is
     * overridden to return true, and any other format is square. Reassigning layoutParams makes
     * the new height take effect.
     */
    open fun applyThumbFormat(uiParams: T) {
        val width = getSlideShowWidth(!uiParams.mThumbnailPaddingEnabled)
        var height: Int
        val heightParams = mSlideshow.layoutParams
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> {
                height = width
                if (hasThumbRatio43()) {
                    height = (width / 1.33).toInt()
                }
                heightParams.height = height
            }
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> {
                height = width
                if (hasThumbRatioGolden()) {
                    height = (width / 1.618).toInt()
                }
                heightParams.height = height
            }
            SettingsConstants.ThumbFormat.WIDE -> {
                height = width
                if (hasThumbRatio169()) {
                    height = (width / 1.78).toInt()
                }
                heightParams.height = height
            }
            else -> heightParams.apply {
                this.height = width
            }
        }
        mSlideshow.layoutParams = heightParams
    }

    /**
     * With a 1080 px screen and margins of 16 and 16: 1080 × 0.7 = 756, minus 32 gives 724.
     */
    open fun getCellWidth() : Int {
        val ITEM_WIDTH_PERCENT = 0.7
        val marginLeft = uiParameters.mMarginLeft
        val marginRight = uiParameters.mMarginRight
        return (UiUtils.getScreenWidth(context) * ITEM_WIDTH_PERCENT - marginLeft - marginRight).toInt()
    }

    /**
     * Returns the slideshow width
     * @param isEdgeToEdge true if there is no padding around the thumbnail, so the cell padding is not removed
     */
    protected open fun getSlideShowWidth(isEdgeToEdge: Boolean) : Int {
        // A 724 px cell with padding 12 gives a 700 px thumbnail; edge to edge, it keeps 724.
        val width = getCellWidth() - (if (isEdgeToEdge) 0 else uiParameters.cellPadding * 2)
        return width
    }

    /**
     * Disable the parents clips up to the cell's parent for [mSlideshow]
     */
    override fun applyParentsClips() {
        // When the cell has no View parent, the walk stops at the cell itself.
        GBUiUtils.setParentsClipsUntil(mSlideshow, false, if (this.parent is View) parent as View else this)
    }

    /**
     * Create new instance parameter out of the main parameter object
     * it should hold only the necessary data
     */
    open fun getSlideshowUIParams(uiParams: T) : CommonListSlideshowCell.CommonSlideshowCellUIParameters {
        // Only the section id is carried over into the slideshow's parameters.
        return CommonListSlideshowCell.CommonSlideshowCellUIParameters()
            .generateParameters(uiParams.mSectionId)
    }

    /**
     * By default, 4:3 and golden ratio shorten the thumbnail and 16:9 keeps it square; subclasses
     * flip these switches.
     */
    protected open fun hasThumbRatio43(): Boolean {
        return true
    }

    protected open fun hasThumbRatioGolden(): Boolean {
        return true
    }

    protected open fun hasThumbRatio169(): Boolean {
        return false
    }
}
