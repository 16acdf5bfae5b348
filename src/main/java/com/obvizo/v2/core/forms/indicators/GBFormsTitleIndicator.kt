/*
 * Builds the title cell for a form section from that section's settings. initCell reads the font,
 * title text and horizontal alignment by sectionId and applies the right-to-left flag, and
 * refreshCell does nothing afterwards.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.views.GBFormTitle
import com.obvizo.v2.data.Settings

class GBFormsTitleIndicator(
    private val sectionId: String,
    formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFormTitle>(null, formUIParameters) {

    override fun getViewCell(context: Context, parent: ViewGroup): GBFormTitle {
        return GBFormTitle(context).apply {
            // Layout params are set here, so initCell can change their height later without a null
            // check.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFormTitle>?, uiParameters: FormUIParameters) {
        super.initCell(viewHolder, uiParameters)

        viewHolder?.view?.let {
            it.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId))
            // When the section's title is not a valid string, the cell keeps its view but is
            // collapsed to zero height rather than showing empty space.
            if (Utils.isStringValid(Settings.getGbsettingsSectionsInfosTitle(sectionId))) {
                it.text = Settings.getGbsettingsSectionsInfosTitle(sectionId)
            } else {
                it.layoutParams.height = 0
            }
            it.setIsRtl(uiParameters.isRtl)
            // The alignment setting is resolved with the RTL flag, so the same setting can give a
            // different gravity in right-to-left layouts.
            it.gravity = Settings.getGbsettingsSectionsTitlehorizontalalign(
                sectionId,
                uiParameters.isRtl
            ).gravity
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFormTitle>?, adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?, position: Int, columnPosition: Int
    ) {

    }
}
