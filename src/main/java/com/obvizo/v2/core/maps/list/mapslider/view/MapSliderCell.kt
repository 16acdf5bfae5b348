/*
 * Builds the map slider cell view. Every constructor inflates the layout and finds its child
 * views, and initUI must then run before setIsSelected, because setIsSelected reads the lateinit
 * uiParams that initUI stores. initUI styles the distance badge, address icon and font, title,
 * background and the shape clipping of the content and thumbnail. It also sizes the content from
 * the screen width and hands the cell's layout params to the shadow view. Selection is shown by
 * turning a fixed black external shadow on or off, and MapSliderCellUIParams reads these styles
 * from the section's map slider settings.
 */
package com.obvizo.v2.core.maps.list.mapslider.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class MapSliderCell : RelativeLayout {
    private val ID = R.layout.map_slider_cell

    /**
     * Calling setIsSelected before initUI throws UninitializedPropertyAccessException.
     */
    private lateinit var uiParams: MapSliderCellUIParams

    /**
     * Delegates through the two-argument constructor with defStyle 0, so every path reaches the
     * constructor that inflates the layout and finds the views.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // attachToRoot is true, so the inflated children belong to this cell and findViews can
        // look them up on it.
        LayoutInflater.from(context).inflate(ID, this, true)
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    lateinit var cellShadow: GBExternalShadow
    lateinit var cellContent: GBRelativeLayout
    lateinit var thumbImage: GBImageView
    lateinit var distanceView: GBTextView
    lateinit var titleView: ItemTitleView
    lateinit var addressContainer: LinearLayout
    lateinit var addressIcon: GBImageView
    lateinit var addressText: GBTextView


    /**
     * Initialization of the UI for the cell
     */
    fun initUI(uiParams: MapSliderCellUIParams) {

        this.uiParams = uiParams

        val shape = GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape)

        // Replaces any existing params. The 8.getPx() side margins must be set before the shadow
        // copies these params in the shadow block.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (layoutParams as MarginLayoutParams).setMargins(8.getPx(), 0, 8.getPx(), 0)

        distanceView.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
            // Half-transparent black behind the distance text, clipped to the section's background
            // shape.
            setBackgroundColor(Color.parseColor("#80000000"))
        }


        val iconBitmap = UiUtils.generateSettingsColoredIconBitmap("location", uiParams.mSubtitleFont.color)

        // When no bitmap is produced, the icon background becomes null and no icon is drawn, while
        // the address text is still styled.
        val iconDrawable: BitmapDrawable? = if(iconBitmap != null) {
            BitmapDrawable(resources, iconBitmap)
        } else {
            null
        }


        addressIcon.background = iconDrawable

        addressText.setGBSettingsFont(uiParams.mSubtitleFont)

        //Set RTL
        cellContent.setIsRtl(uiParams.mIsRtl)

        //Init content
        titleView.initUI(uiParams.mSectionId)

        titleView.titleView.apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setGBSettingsFont(uiParams.mTitleFont)
        }



        //Background color
        cellContent.setBackgroundColor(uiParams.mCellBackgroundColor)


        cellContent.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
        }

        thumbImage.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
        }


        //Dimensions
        val params = cellContent.layoutParams
        // Content width is 85% of the screen width, truncated by toInt; for example, a 1080 px
        // screen gives 918 px.
        params.width = (UiUtils.getScreenWidth(context) * 0.85).toInt()
        params.height = resources.getDimensionPixelSize(R.dimen.maps_slider_height)

        //==============================================================================================
        //Shadow
        cellShadow.apply {
            // The shadow receives this cell's layout params, including the side margins set above.
            setViewLayoutParams(this@MapSliderCell.layoutParams)
            updateViewMargins()
        }

    }

    //Ensure all ViewGroup have clipOutlineDisabled
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on attach, when the shadow's parent chain is in place, so that every parent stops
        // clipping and the shadow can draw outside the bounds.
        GBUiUtils.setAllParentsClips(cellShadow, false)
    }


    /**
     * Returns a new shadow object on each call with a fixed LEVEL2 external black style;
     * uiParams.mShadow is not read here.
     */
    private fun getCustomShadow(): GBSettingsShadow {
        return GBSettingsShadow().apply {
            isEnabled = true
            position = GBUIShadow.ShadowPosition.EXTERNAL
            type = GBUIShadow.ShadowLevels.LEVEL2
            color = Color.BLACK
        }
    }

    /**
     * Reference all the views
     */
    private fun findViews() {
        cellShadow = findViewById(R.id.slider_cell_shadow)
        cellContent = findViewById(R.id.slider_cell_content)

        thumbImage = findViewById(R.id.slider_cell_thumb_image)

        distanceView = findViewById(R.id.slider_cell_distance)

        titleView = findViewById(R.id.slider_cell_title)

        addressContainer = findViewById(R.id.slider_cell_address_container)
        addressIcon = findViewById(R.id.slider_cell_address_icon)
        addressText = findViewById(R.id.slider_cell_address_text)

    }

    fun setIsSelected(isSelected: Boolean) {
        // isEnabled is overwritten with isSelected, so unselected cells apply the same shadow in
        // disabled form. The shape comes from uiParams.mBackgroundShape.
        getCustomShadow().let { customShadow ->
            customShadow.isEnabled = isSelected
            cellShadow.setGBSettingsShadow(customShadow, uiParams.mBackgroundShape)
        }
    }

    /**
     * Data class used to store all the UI parameters needed by the cell
     */
    class MapSliderCellUIParams : CommonListCellBaseUIParameters() {

        /**
         * Fills the parameters from the map slider settings of the section
         */
        override fun generateParameters(sectionId: String): MapSliderCellUIParams {
            // super runs first, so the map slider settings assigned below override any values the
            // base sets for the same fields.
            super.generateParameters(sectionId)

            mCellBackgroundColor = Settings.getGbsettingsSectionsMapSliderCellBackgroundColor(sectionId)
            mTitleFont = Settings.getGbsettingsSectionsMapSliderCellTitleFont(sectionId)
            mSubtitleFont = Settings.getGbsettingsSectionsMapSliderCellSubtitleFont(sectionId)
            mBackgroundShape = Settings.getGbsettingsSectionsMapSliderCellShape(sectionId)
            mShadow = Settings.getGbsettingsSectionsMapSliderCellShadow(sectionId)
            return this
        }
    }
}
