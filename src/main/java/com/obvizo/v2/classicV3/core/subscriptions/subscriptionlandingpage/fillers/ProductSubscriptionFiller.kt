/*
 * Fills a subscription landing-page cell with one product's title, optional description and
 * purchase button, then sets spacing by list direction and position. The product's settings preset
 * is looked up in the app-info store, and each text template from Settings for that preset goes
 * through SubscriptionTokenUtils with the product data. The button starts the subscription flow
 * for the product's id. The method returns the bound cell, or null when no cell is bound.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.fillers

import android.view.View
import android.widget.RelativeLayout
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.CellContentFiller
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings

class ProductSubscriptionFiller(cell: ProductSubscriptionView,
                                private val isHorizontalDisplay: Boolean = false,
                                private val position: Int = 0): CellContentFiller<ProductSubscriptionView, GBProductDetails, BaseUIParameters>(cell) {

    override fun fillCellWithInfo(objectData: GBProductDetails, uiParams: BaseUIParameters, forceBuild: Boolean): ProductSubscriptionView? {
        // A local copy keeps the null check made by let valid for every later use of the cell.
        val mCell = this.mCell

        mCell?.let {
            // The UI is built only when forceBuild is set; otherwise the cell keeps its earlier
            // build and only its texts, listener and spacing are refreshed.
            if(forceBuild) {
                mCell.initUI(objectData.productId, isHorizontalDisplay)
            }

            val appInfo = ClassicAppInfoStoreManagement.getStateData()?.appInfo
            // The preset is the product's productSettingsId as text when the store has an entry
            // for this productId; otherwise an empty preset is passed to the Settings getters.
            val preset = if (appInfo?.products?.get(objectData.productId) != null) {
                ClassicAppInfoStoreManagement.getStateData()?.appInfo?.products?.get(objectData.productId)?.productSettingsId?.toString() ?: ""
            } else {
                ""
            }

            mCell.mTitle.text = SubscriptionTokenUtils.replaceTokenInSubscriptionString(Settings.getGbsettingsSubscriptionsSubscriptionContentTitle(preset), objectData)

            var description: String = ""
            val simpleDescription = Settings.getGbsettingsSubscriptionsSubscriptionContentDescription(preset)
            // The description is dropped only when the product has no trial and the template uses
            // the trial token. For example, trialPeriod "" with the token present leaves
            // description empty, so the view is hidden below.
            if(!objectData.trialPeriod.isEmpty() || !simpleDescription.contains(SubscriptionTokenUtils.TRIAL_ABO_TOKEN)) {
                description = SubscriptionTokenUtils.replaceTokenInSubscriptionString(simpleDescription, objectData)
            }

            mCell.mDescription.visibility = if(description.isNotEmpty()) View.VISIBLE else View.GONE
            mCell.mDescription.text = description

            mCell.mButton.text = SubscriptionTokenUtils.replaceTokenInSubscriptionString(Settings.getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(preset), objectData)
            // The listener captures this product's id, and rebinding the cell replaces it.
            mCell.mButton.setOnClickListener { v -> GBSubscriptionManager.initSubscriptionProcess(mCell.mButton.context, objectData.productId) }

            if(!isHorizontalDisplay) {
                // In a vertical list the first item gets no extra top spacing. Each later one gets
                // 5dp of top padding, plus a top margin on the container when shadows are off.
                if(position > 0) {
                    mCell.setPadding(0, UiUtils.convertDpToPixel(5f),0,0)

                    if(!Settings.getGbsettingsSubscriptionShadowEnabled()) {
                        val params: RelativeLayout.LayoutParams = mCell.mViewContainer.layoutParams as RelativeLayout.LayoutParams
                        params.topMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_small_padding)
                    }
                }
            } else {
                val padding_landing_page = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin)
                // In a horizontal list only the first cell gets the common left margin as padding.
                // Later cells have their container's left padding set to zero, while the other
                // sides keep their values.
                if(position == 0) {
                    mCell.setPadding(padding_landing_page, 0, 0, 0)
                } else {
                    mCell.mViewContainer.setPadding(0, mCell.mViewContainer.paddingTop, mCell.mViewContainer.paddingRight, mCell.mViewContainer.paddingBottom)
                }
            }

        }

        return mCell
    }
}
