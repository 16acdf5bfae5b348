/*
 * Builds the row list for a form screen in a fixed order: a title, an instructions web view, one
 * view indicator per incoming field, then a submit button. Each incoming string becomes a
 * GBFieldObjectSettings, and its field type picks the indicator class. Every field's data is
 * registered with the shared FormViewModel as it is built, so the view model and the list receive
 * fields in the same order. All indicators from one call share a single FormUIParameters instance,
 * and the list is shown as a single-column linear layout.
 */
package com.obvizo.v2.core.forms

import android.content.Context
import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.forms.indicators.GBFieldAddressIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBasicIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBreakIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCheckboxIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCommonIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDatePickerIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDropdownIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldEmptyIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldPriceIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldRadioIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldTimePickerIndicator
import com.obvizo.v2.core.forms.indicators.GBFormsSubmitButtonIndicator
import com.obvizo.v2.core.forms.indicators.GBFormsTitleIndicator
import com.obvizo.v2.core.forms.indicators.GBFormsWebViewIndicator
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

import java.util.ArrayList

class GBFormRecyclerAdapter(context: Context, sectionId: String,
                            private val formViewModel: FormViewModel,
                            private val fileFieldListener: GBFieldFileIndicator.FormFileFieldListener,
                            private val submitButtonClickListener: View.OnClickListener,
                            private val anchorClickListener: AnchorsJavascriptInterface.AnchorClickListener) :
        GBBaseRecyclerAdapter<String>(context, sectionId) {


    /**
     * When listData is null, the title and web view indicators are built but then dropped:
     * addGBListIndicators is never called, so the current list stays as it is and cleanListBefore
     * has no effect. An empty list still yields title, web view and submit button with no fields
     * between them.
     */
    override fun addListData(listData: List<String>?, cleanListBefore: Boolean) {

        // Created anew on each call and passed to every indicator built below, including title and
        // submit button.
        val formUIParameters = FormUIParameters(mSectionId)
        val indicatorList = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        // add the form title
        val titleIndicator = GBFormsTitleIndicator(mSectionId, formUIParameters).setIsFirstItem(true)
        indicatorList.add(titleIndicator)

        // add the instruction webview above the form fields
        val webViewIndicator = GBFormsWebViewIndicator(mSectionId, anchorClickListener, formUIParameters)
        indicatorList.add(webViewIndicator)

        if (listData != null) {
            // The index only serves to flag the last field: with three strings, the field at index
            // 2 gets setIsLastFormField(true) and the others get false.
            listData.forEachIndexed { index, fieldList ->

                val gbFieldData = GBFieldObjectSettings(mSectionId, fieldList)


                // generate the form field and its indicator
                val gbFieldCommonIndicator: GBFieldCommonIndicator<*> = when(gbFieldData.fieldType) {

                    // All these text-like types share the same basic indicator and differ only
                    // through the settings in gbFieldData.
                    FormsFieldType.NAME, FormsFieldType.PHONE,
                    FormsFieldType.WEBSITE, FormsFieldType.MAIL,
                    FormsFieldType.SINGLE_LINE,FormsFieldType.PARAGRAPH,
                    FormsFieldType.NUMBER -> GBFieldBasicIndicator(gbFieldData, formUIParameters)

                    FormsFieldType.SECTIONBREAK -> GBFieldBreakIndicator(gbFieldData, formUIParameters)

                    FormsFieldType.RADIO -> GBFieldRadioIndicator(gbFieldData, formUIParameters)

                    FormsFieldType.CHECKBOXES ->  GBFieldCheckboxIndicator(gbFieldData, formUIParameters)

                    FormsFieldType.DROPDOWN ->  GBFieldDropdownIndicator(gbFieldData, formUIParameters)

                    FormsFieldType.DATE -> GBFieldDatePickerIndicator(gbFieldData, formUIParameters)

                    FormsFieldType.TIME -> GBFieldTimePickerIndicator(gbFieldData, formUIParameters)

                    FormsFieldType.PRICE -> GBFieldPriceIndicator(gbFieldData, formUIParameters)

                    FormsFieldType.ADDRESS -> GBFieldAddressIndicator(gbFieldData, formUIParameters)

                    // Only the file field receives the file listener. Any type not listed falls to
                    // an empty indicator, which is still registered in the view model and still
                    // counts toward the last-field index.
                    FormsFieldType.FILES -> GBFieldFileIndicator(gbFieldData, formUIParameters, fileFieldListener)

                    else -> GBFieldEmptyIndicator(gbFieldData, formUIParameters)
                }

                // register the field data in the view model
                formViewModel.addFieldData(gbFieldCommonIndicator.fieldData)

                // add the indicator
                indicatorList.add(gbFieldCommonIndicator.setIsLastFormField(index == listData.size - 1))
            }

            // add submit button at the end of the list
            val submitIndicator = GBFormsSubmitButtonIndicator(mSectionId, submitButtonClickListener, formUIParameters).setIsLastItemOnList(true)
            // The submit button follows the last field and is flagged as the last list item.
            indicatorList.add(submitIndicator)

            // cleanListBefore is passed straight through, so the base adapter decides whether to
            // replace or append.
            addGBListIndicators(indicatorList, cleanListBefore)
        }
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    /**
     * One column matches the linear layout above.
     */
    override fun getGBColumnsCount(): Int = 1
}
