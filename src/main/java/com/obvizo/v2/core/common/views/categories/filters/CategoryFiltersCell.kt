/*
 * A selectable filter chip view for a section's filter band. It inflates its title layout once,
 * then takes its font, shape, fill, border and shadow from that section's settings. initUI must
 * run first, because every settings lookup uses mSectionId, which is null until then. After that,
 * setSelected switches between the normal and selected colour sets. For ROUND shapes, a layout
 * listener turns the shape into a custom radius of half the cell's height once that height is
 * known.
 */
package com.obvizo.v2.core.common.views.categories.filters

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandCellBackgroundColor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandCellBordercolor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandCellSelectedbackgroundColor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandCellSelectedbordercolor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandCellSelectedtitlecolor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandCellTitlefont
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandShadow
import com.obvizo.v2.data.Settings.getGbsettingsSectionsCategoriesFiltersbandShape

class CategoryFiltersCell : GBBackgroundViewV2 {
    /**
     * Title text view, looked up in init right after inflation.
     */
    val mCategoryTitleView : GBTextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * With no primary constructor, this block runs after whichever super constructor is called.
     * The inflate must come before findViewById.
     */
    init {
        // attachToRoot is true, so the inflated children become children of this cell.
        LayoutInflater.from(context).inflate(R.layout.category_filters_cell, this, true)
        // Lets children draw outside this view's bounds.
        clipChildren = false
        mCategoryTitleView = findViewById(R.id.category_title)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    /**
     * Null until initUI runs. Until then, setSelected passes null to the settings getters.
     */
    private var mSectionId : String? = null
    fun initUI(sectionId: String){
         mSectionId = sectionId
         // The selected title colour is set on the font settings object before it is handed to the
         // title view, so setSelectedColor later has a colour to switch to.
         mCategoryTitleView.setGBSettingsFont(getGbsettingsSectionsCategoriesFiltersbandCellTitlefont(sectionId).also { mSettingsFont ->
             mSettingsFont.selectedColor = getGbsettingsSectionsCategoriesFiltersbandCellSelectedtitlecolor(sectionId)
         })

        mCategoryTitleView.setDisableLineHeightManagement(true)

        val shapeInfo = getGbsettingsSectionsCategoriesFiltersbandShape(mSectionId)
        setSettingsShape(shapeInfo)

        // Every cell starts in the normal, unselected look.
        configureNormalItem()

        // A round shape needs the cell's height, which is unknown until layout, so the radius is
        // fixed up in a listener.
        if (shapeInfo.type == GBUIShape.ShapeType.ROUND) {
            addOnLayoutChangeListener { _, left, top, right, bottom, leftWas, topWas, rightWas, bottomWas ->
                //So we have the height info to calculate the radius
                val newHeight = bottom - top
                // This runs only when the height changes. For example, a first layout going from 0
                // to 40 gives a radius of getDp(20). Relayouts with the same height do nothing.
                if ((bottomWas - topWas) != newHeight) {
                    // The shared shapeInfo is changed in place, so later runs of this listener see
                    // CUSTOM and just overwrite the radius.
                    shapeInfo.type = GBUIShape.ShapeType.CUSTOM
                    shapeInfo.radius = getDp(newHeight/2)
                    setSettingsShape(shapeInfo)
                    // The shadow is applied again with the new shape only when the current fill or
                    // border colour is non-zero. This matches the rule that disables the shadow
                    // when both are 0.
                    if (borderColor !=0 || bgColor!=0) {
                        val mCellShadow = getGbsettingsSectionsCategoriesFiltersbandShadow(mSectionId)
                        setSettingsShadow(mCellShadow, shapeInfo)
                    }
                }

            }
        }
    }

    /**
     * Selection state drives the colours. Calling super first keeps the view's own selected state
     * in sync.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected)
            configureSelectedItem()
        else
            configureNormalItem()
    }

    private fun configureSelectedItem() {
        // Selected fill and border colours come from the section's filter-band settings.
        bgColor =  getGbsettingsSectionsCategoriesFiltersbandCellSelectedbackgroundColor(mSectionId)
        this.borderColor = getGbsettingsSectionsCategoriesFiltersbandCellSelectedbordercolor(mSectionId)

        val shadowInfoSelected = getGbsettingsSectionsCategoriesFiltersbandShadow(mSectionId)
        // With neither a fill nor a border colour, the shadow is turned off. There is no visible
        // shape for it to follow.
        if (bgColor == 0 && borderColor == 0) {
            shadowInfoSelected.isEnabled = false
        }
        // The shape is read fresh from settings here, not from the instance the layout listener
        // changed.
        val shapeInfo = getGbsettingsSectionsCategoriesFiltersbandShape(mSectionId)
        setSettingsShadow(shadowInfoSelected, shapeInfo)

        //Mgmt font selected Color
        mCategoryTitleView.setSelectedColor()

    }

    private fun configureNormalItem() {
        // Normal-state fill and border colours. The shadow rule matches the selected state.
        bgColor =  getGbsettingsSectionsCategoriesFiltersbandCellBackgroundColor(mSectionId)
        this.borderColor = getGbsettingsSectionsCategoriesFiltersbandCellBordercolor(mSectionId)

        val shadowInfoSelected = getGbsettingsSectionsCategoriesFiltersbandShadow(mSectionId)
        if (bgColor == 0 && borderColor == 0) {
            shadowInfoSelected.isEnabled = false
        }
        val shapeInfo = getGbsettingsSectionsCategoriesFiltersbandShape(mSectionId)
        setSettingsShadow(shadowInfoSelected, shapeInfo)

        //Mgmt font NORMAL Color
        mCategoryTitleView.setNormalColor()

    }


}
