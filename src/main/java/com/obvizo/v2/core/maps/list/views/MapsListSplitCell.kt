/*
 * Builds a map list row by inflating maps_split_cell into mContent and then configuring it from
 * per-section settings. MapsListSplitCellUIParams reads the info toggle, address toggle and text
 * font for a section id on top of the base parameters, and initUI applies them. Each constructor
 * inflates the layout and binds the title, subtitle and address views. The icon and distance views
 * are bound only inside initUI, because which views they point to depends on the thumb position
 * and reading direction, so initUI must run before either is read.
 */
package com.obvizo.v2.core.maps.list.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.cells.CommonCell2
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class MapsListSplitCell : CommonCell2 {

    class MapsListSplitCellUIParams : CommonListCellBaseUIParameters() {

        var mShowAddress: Boolean = true
            private set

        /**
         * Runs the base generation first, then sets the info, address and text font values from
         * the settings for sectionId. It returns this same object so the call can be chained.
         */
        override fun generateParameters(sectionId: String): MapsListSplitCellUIParams {
            super.generateParameters(sectionId)

            mShowInfos = Settings.getGbsettingsSectionsInfosEnabled(sectionId)

            // Toggle address
            mShowAddress = Settings.getGbsettingsSectionsShowaddress(sectionId)

            // Fonts
            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)

            return this
        }
    }

    private val ID = R.layout.maps_split_cell

    var itemTitleView: ItemTitleView

    var subtitle: GBTextView

    var addressContainer: RelativeLayout

    var address: ItemTitleView

    /**
     * Bound in initUI to either the left or the right icon view; reading it before initUI throws,
     * since it is lateinit.
     */
    lateinit var icon: GBImageView

    /**
     * Bound in initUI to the left or right distance view, or to map_distance when thumbnails are
     * hidden.
     */
    lateinit var distance: GBTextView
    



    constructor(context: Context) : super(context) {
        // Attaches the inflated layout to mContent so the lookups below can find its views; each
        // constructor repeats these same five steps.
        LayoutInflater.from(getContext()).inflate(ID, mContent, true)
        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)

    }




    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, mContent, true)
        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)

    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(ID, mContent, true)
        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)
    }

    fun initUI(uiParams: MapsListSplitCellUIParams){
        super.initUI(uiParams)

        // Default padding and background
        addCommonPadding()
        setBackgroundColor(Color.TRANSPARENT)

        // Conditionally show infos
        itemTitleView.initUI(uiParams.mSectionId)
        if(uiParams.mIsRtl){
            itemTitleView.gravity = Gravity.RIGHT
            subtitle.gravity = Gravity.RIGHT
        }

        subtitle.visibility = when(uiParams.mShowInfos){
            true -> View.VISIBLE
            false -> View.GONE
        }

        // Uses the left-side views when the thumbnail is LEFT without RTL, or RIGHT with RTL. For
        // example, RTL with RIGHT binds map_icon_left, while LTR with RIGHT binds map_icon_right.
        if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT && !uiParams.mIsRtl
            ||uiParams.mIsRtl && uiParams.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT)
        {
            icon = findViewById(R.id.map_icon_left)
            distance = findViewById(R.id.map_distance_left)
            if(uiParams.mIsRtl){
                // In RTL the distance view is realigned so that its right edge matches the icon's
                // right edge instead of its left edge.
                val layoutParams = distance.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_left)
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT)
                distance.layoutParams = layoutParams

            }


        } else {
            icon = findViewById(R.id.map_icon_right)
            distance = findViewById(R.id.map_distance_right)
            if(uiParams.mIsRtl){
                val layoutParams = distance.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_right)
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT)
                distance.layoutParams = layoutParams
            }
        }


        // Clips the distance view to the section's configured shape, the same shape setting that
        // is applied to the icon just after.
        distance.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.toGBUIShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId)))
        }

        icon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        when(uiParams.mShowThumb){
            true -> {
                icon.visibility = View.VISIBLE
            }
            false -> {
                icon.visibility = View.GONE

                // Without a thumbnail, distance is rebound to the standalone map_distance view.
                // The outline set above stays on the earlier view, and this one only receives the
                // text font.
                distance = findViewById<GBTextView>(R.id.map_distance)
                distance.setGBSettingsFont(uiParams.mTextFont)

                // Sets a minimum content height from resources and top-aligns the content for the
                // layout without an icon.
                mContent.minimumHeight = resources.getDimensionPixelSize(R.dimen.map_classic_minimum_height)
                alignContentTop()
            }
        }


        // Fonts
        itemTitleView.titleView.apply {
            setGBSettingsFont(uiParams.mTitleFont)
            ellipsize = TextUtils.TruncateAt.END
        }
        subtitle.setGBSettingsFont(uiParams.mSubtitleFont)

        //Address
        addressContainer.visibility = when(uiParams.mShowAddress){
            true -> View.VISIBLE
            false -> View.GONE
        }

        address.initUI(uiParams.mSectionId)
        address.titleView.apply {
            setGBSettingsFont(uiParams.mTextFont)
            ellipsize = TextUtils.TruncateAt.END
        }

    }
}
