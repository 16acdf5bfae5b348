/*
 * Builds the submit button cell for a form section. initCell makes the button full width with
 * vertical margins, reads its label and style from the section's settings by sectionId, and sends
 * clicks to the listener the caller passed in. The indicator carries no field settings, and
 * refreshCell does nothing, so the button is set up once, in initCell.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.views.GBFormActionButton
import com.obvizo.v2.data.Settings

class GBFormsSubmitButtonIndicator(
    private val sectionId: String,
    private val buttonClickListener: View.OnClickListener,
    formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFormActionButton>(null, formUIParameters) {

    override fun getViewCell(context: Context, parent: ViewGroup): GBFormActionButton {
        return GBFormActionButton(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFormActionButton>?, uiParameters: FormUIParameters) {
        super.initCell(viewHolder, uiParameters)

        viewHolder?.view?.let {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 15dp above and below, converted to pixels for this context's screen density.
            params.topMargin = UiUtils.convertDpToPixel(15f, it.context)
            params.bottomMargin = UiUtils.convertDpToPixel(15f, it.context)
            it.layoutParams = params
            it.textView.text = Settings.getGbsettingsSectionsSubmitbuttontext(sectionId)
            it.setOnClickListener(buttonClickListener)
            it.gravity = Gravity.CENTER
            // Keeps the label to a single line.
            it.textView.maxLines = 1
            val gbSettingsButton = Settings.getGbsettingsSectionsSubmitbutton(sectionId)
            // Styling uses level 1 of the section's submit button settings. Any exception here is
            // logged and swallowed, so the button keeps its label and click listener but lacks
            // that style.
            try {
                GBButtonGlobalStyleHelper.startHelperButton(it)
                .styleButtonWithLevel(1, gbSettingsButton)
            } catch (e: Exception) {
                GBLog.e(it.TAG, e.message)
            }
        }
    }

    /**
     * Left empty, so rebinding leaves the button exactly as initCell set it up.
     */
    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFormActionButton>?, adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?, position: Int, columnPosition: Int
    ) {

    }
}
