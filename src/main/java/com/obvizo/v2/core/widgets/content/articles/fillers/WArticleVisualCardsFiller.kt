/*
 * Fills a visual-cards article cell from one article. fillCellWithInfo optionally runs initUI on
 * the cell first. For the top and first bottom text slots, it fills the enabled template through
 * article.replaceTagsInString. Each slot shows its view only when the template and the filled
 * result are both valid, and otherwise sets the view to GONE. The author name and the second
 * bottom info share one view that UiUtils formats. The method returns the cell, or null when there
 * is no cell.
 */
package com.obvizo.v2.core.widgets.content.articles.fillers

import android.view.View
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.CellContentFiller
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters

class WArticleVisualCardsFiller(cell: WArticleVisualCardsCell): CellContentFiller<WArticleVisualCardsCell, GBWidgetArticle, WArticleVisualCardsCellUIParameters>(cell) {

    /**
     * The fill reads most fields from the cell's uiParameters, which match this object only after
     * initUI has run with it; only mTextFont is read from the passed uiParams directly.
     */
    private lateinit var uiParams: WArticleVisualCardsCellUIParameters

    override fun fillCellWithInfo(objectData: GBWidgetArticle, uiParams: WArticleVisualCardsCellUIParameters, shouldInitUI: Boolean): WArticleVisualCardsCell? {
        this.uiParams = uiParams
        // When mCell is null, nothing is filled and null is returned.
        return mCell?.apply {
            if (shouldInitUI) {
                initUI(uiParams)
            }

            val article = objectData.article

            //ui infosTop
            val isInfosTopVisible = if (uiParameters.mInfosTopEnabled && Utils.isStringValid(uiParameters.mInfosTopTemplate)) {
                // Tags in the template are replaced with article values; if the filled string
                // fails isStringValid, the view stays GONE even though the slot is enabled.
                val infosTop = article.replaceTagsInString(uiParameters.mInfosTopTemplate)
                if (Utils.isStringValid(infosTop)) {
                    mInfosTopView.text = infosTop
                    true
                } else {
                    false
                }
            } else {
                false
            }
            mInfosTopView.setVisibility(if (isInfosTopVisible) View.VISIBLE else View.GONE)

            //ui title
            mTitleView.apply {
                // Articles available for subscription use the overload that also takes the title
                // font size.
                if (article.isAvailableForSubscription) {
                    configurePremiumItem(uiParameters.mTitleFont.size, article.title, false)
                } else {
                    configurePremiumItem(article.title, false)
                }
            }

            //ui infosBottom1
            val isInfosBottom1Visible = if (uiParameters.mInfosBottom1Enabled && Utils.isStringValid(uiParameters.mInfosBottom1Template)){
                val infosBottom1 = article.replaceTagsInString(uiParameters.mInfosBottom1Template)
                if (Utils.isStringValid(infosBottom1)) {
                    mInfosBottom1View.text = infosBottom1
                    true
                } else {
                    false
                }
            } else {
                false
            }
            mInfosBottom1View.setVisibility(if (isInfosBottom1Visible) View.VISIBLE else View.GONE)

            //ui author and infosBottom2
            val authorName = if (uiParameters.mShowAuthor) {
                // When the author is hidden, the name becomes an empty string, which also hides
                // the avatar and leaves only infosBottom2 for the shared view.
                article.author
            } else {
                ""
            }

            // The avatar needs both its own flag and a valid author name; a disabled author
            // therefore hides it as well.
            val isAuthorAvatarVisible = if (uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(authorName)) {
                mAuthorAvatarView.setAvatarUI(article.authorAvatarUrl, authorName)
                true
            } else {
                false
            }
            mAuthorAvatarView.setVisibility(if (isAuthorAvatarVisible) View.VISIBLE else View.GONE)

            // Falls back to an empty string when the slot is disabled, the template is invalid, or
            // the filled result is invalid, so the concatenation below never sees null.
            val infosBottom2 = if (uiParameters.mInfosBottom2Enabled && Utils.isStringValid(uiParameters.mInfosBottom2Template)) {
                val infosBottom2 = article.replaceTagsInString(uiParameters.mInfosBottom2Template)
                if (uiParameters.mInfosBottom2Enabled && Utils.isStringValid(infosBottom2)) {
                    infosBottom2!!
                } else {
                    ""
                }
            } else {
                ""
            }

            mAuthorNameAndInfosBottom2View.apply {
                // The view shows if either part is valid: for example, author "" with info "3 min"
                // is visible, while both empty gives GONE.
                val isVisible = Utils.isStringValid(authorName + infosBottom2)
                if (isVisible) {
                    setVisibility(View.VISIBLE)
                    text = UiUtils.formatAuthorAndInfosBottom2Font(authorName, infosBottom2, uiParameters.mAuthorFont, uiParams.mTextFont)
                } else {
                    setVisibility(View.GONE)
                }
            }
        }
    }
}
