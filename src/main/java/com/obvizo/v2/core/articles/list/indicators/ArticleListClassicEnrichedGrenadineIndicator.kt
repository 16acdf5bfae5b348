package com.obvizo.v2.core.articles.list.indicators

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.adapters.ArticlesListClassicEnrichedGrenadineAdapter
import com.obvizo.v2.core.articles.list.views.ArticleListClassicEnrichedGrenadineCell
import com.obvizo.v2.core.articles.list.views.ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Indicators used by the [ArticlesListClassicEnrichedGrenadineAdapter].
 */
class ArticleListClassicEnrichedGrenadineIndicator(dataObject: GBArticle) :
    GBRecyclerViewIndicator<ArticleListClassicEnrichedGrenadineCell, GBArticle, ArticleClassicEnrichedGrenadineCellUIParameters>(
        dataObject) {

    override fun getViewCell(context: Context, parent: ViewGroup?): ArticleListClassicEnrichedGrenadineCell {
        return ArticleListClassicEnrichedGrenadineCell(context)
    }

    override fun getUIParameters(sectionId: String?): ArticleClassicEnrichedGrenadineCellUIParameters {
        return ArticleClassicEnrichedGrenadineCellUIParameters().generateParameters(sectionId!!)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ArticleListClassicEnrichedGrenadineCell>,
                          uiParameters: ArticleClassicEnrichedGrenadineCellUIParameters) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<ArticleListClassicEnrichedGrenadineCell>,
                             adapter: GBBaseRecyclerAdapter<*>,
                             uiParameters: ArticleClassicEnrichedGrenadineCellUIParameters,
                             position: Int,
                             columnPosition: Int) {
        val cell = viewHolder.view
        val sectionId = uiParameters.mSectionId

        // Thumbnail

        if (uiParameters.mShowThumb) {
            val thumbContainer = if (uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
                cell.mLeftThumbShadowContainer else cell.mRightThumbShadowContainer
            val thumbView = if (thumbContainer === cell.mLeftThumbShadowContainer) cell.mLeftThumbView else cell.mRightThumbView

            if (Utils.isStringValid(objectData.largeThumbnailByDensity)) {
                thumbContainer.visibility = View.VISIBLE
                DataManager.instance().loadItemImage(objectData.largeThumbnailByDensity, thumbView, uiParameters.mDefaultBitmap,
                    true, true, false,
                    object : DataManager.OnLoadItemImageListener {
                        override fun onImageLoadedSuccess() {}

                        override fun onImageLoadedFailed() {
                            thumbContainer.visibility = View.GONE
                        }
                    })
            } else {
                thumbContainer.visibility = View.GONE
            }
        }

        // Title

        if (Utils.isStringNonNull(objectData.title)) {
            cell.mTitleView.visibility = View.VISIBLE
            if (objectData.isAvailableForSubscription)
                cell.mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
            else
                cell.mTitleView.configurePremiumItem(objectData.title)
        } else {
            cell.mTitleView.visibility = View.GONE
        }

        // Infos top and bottom

        showInfos(cell.mInfosTopView, uiParameters.mShowInfosTop, Settings.getGbsettingsSectionsInfostopTemplate(sectionId))
        showInfos(cell.mInfosBottomView, uiParameters.mShowInfosBottom, Settings.getGbsettingsSectionsInfosBottomtemplate(sectionId))

        // Author (avatar and name) and infos bottom 2

        val authorText = if (uiParameters.mShowAuthor) objectData.author else ""
        val infosBottom2Template = Settings.getGbsettingsSectionsInfosBottom2template(sectionId, "")
        val infosBottom2Text = if (uiParameters.mShowInfosBottom2 && Utils.isStringValid(infosBottom2Template))
            objectData.replaceTagsInString(infosBottom2Template) else ""

        if (uiParameters.mShowAuthor && uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(authorText)) {
            cell.mAvatarView.visibility = View.VISIBLE
            cell.mAvatarView.setAvatarUI(objectData.authorAvatarUrl, authorText)
        } else {
            cell.mAvatarView.visibility = View.GONE
        }

        cell.mAuthorNameAndInfosBottom2View.apply {
            if (Utils.isStringValid(authorText + infosBottom2Text)) {
                visibility = View.VISIBLE
                text = formatAuthorAndInfosBottom2(authorText, infosBottom2Text, uiParameters)
            } else {
                visibility = View.GONE
            }
        }

        // Toolbar

        if (uiParameters.mShowToolbar) {
            cell.mToolbarView.apply {
                setBookmarkListener { item ->
                    if (item.isSelected) {
                        DataManager.instance().deleteFavorite(objectData)
                    } else {
                        DataManager.instance().addFavorite(objectData, sectionId)
                    }
                    item.isSelected = DataManager.instance().isFavorite(objectData)
                }
                setFavoriteSelected(DataManager.instance().isFavorite(objectData))
                setCommentListener {
                    CommentListActivity.startActivity(context, sectionId, objectData.commentsUrl,
                        objectData.commentsPostUrl, objectData.id, objectData.title)
                }
                showCommentButton(objectData.isFullVersion && objectData.isCommentsEnabled && Utils.isStringValid(objectData.commentsUrl),
                    objectData.nbComments)
            }
        }

        // Spacing and separator

        if (uiParameters.hasHorizontalMargins()) {
            val spacing = if (position == 0) 0
            else Math.max(cell.resources.getDimensionPixelSize(R.dimen.lists_article_grenadine_cell_spacing_minimum), uiParameters.mMarginLeft)
            cell.applyCellSpacing(spacing)
            cell.showSeparator(false)
        } else {
            cell.showSeparator(position != adapter.gbItemsCount - 1)
        }

        // Click: the detail of the article

        cell.setOnClickListener((adapter as ArticlesListClassicEnrichedGrenadineAdapter).getOnCellClickListener(position))
    }

    private fun showInfos(infosView: GBTextView, enabled: Boolean, template: String) {
        val infos = if (enabled && Utils.isStringValid(template)) objectData.replaceTagsInString(template) else ""
        if (Utils.isStringValid(infos)) {
            infosView.visibility = View.VISIBLE
            infosView.text = infos
        } else {
            infosView.visibility = View.GONE
        }
    }

    /**
     * The author name in the author font, followed by the infos bottom 2 in the text font.
     */
    private fun formatAuthorAndInfosBottom2(authorName: String, infosBottom2: String,
                                            uiParameters: ArticleClassicEnrichedGrenadineCellUIParameters): SpannableStringBuilder {
        val builder = SpannableStringBuilder(authorName + infosBottom2)
        applyFont(builder, 0, authorName.length, uiParameters.mAuthorFont)
        applyFont(builder, authorName.length, builder.length, uiParameters.mTextFont)
        return builder
    }

    private fun applyFont(builder: SpannableStringBuilder, start: Int, end: Int,
                          font: GBSettingsFont) {
        if (start >= end) return
        builder.setSpan(AbsoluteSizeSpan(font.size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(CustomTypefaceSpan(font), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(font.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
