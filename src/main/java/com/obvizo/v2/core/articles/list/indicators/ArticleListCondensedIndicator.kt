/*
 * Binds one article to a condensed list cell. getViewCell creates the cell, getUIParameters builds
 * the section's display settings, and initCell applies them to the cell. refreshCell then fills
 * the thumbnail, title, top info, combined author-and-bottom-info line, toolbar, spacing and
 * separator for a given position. Most parts are set to VISIBLE or GONE on every bind, based on
 * both the section's flags in uiParameters and whether the article has the matching data. This way
 * a recycled cell does not keep parts from a previous article. The author and bottom info share
 * one TextView, styled with two fonts by formatAuthorAndInfosBottom2Font.
 */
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
import com.obvizo.v2.core.articles.list.views.ArticleListCondensedCell
import com.obvizo.v2.core.articles.list.views.ArticleListCondensedCell.ArticleListCondensedCellUIParameters
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.data.Settings

/**
 * Indicators used by the [com.obvizo.v2.core.articles.list.adapters.ArticleListCondensedAdapter].
 */
class ArticleListCondensedIndicator(dataObject: GBArticle) :
    GBRecyclerViewIndicator<ArticleListCondensedCell, GBArticle, ArticleListCondensedCell.ArticleListCondensedCellUIParameters>(
        dataObject) {

    override fun getViewCell(context: Context, parent: ViewGroup?): ArticleListCondensedCell {
        return ArticleListCondensedCell(context)
    }

    override fun getUIParameters(sectionId: String?): ArticleListCondensedCellUIParameters? {
        // The !! makes a null section id throw here.
        return ArticleListCondensedCellUIParameters().generateParameters(sectionId!!)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ArticleListCondensedCell>?,
                          uiParameters: ArticleListCondensedCellUIParameters?) {
        // Initialisation is skipped when either the parameters or the holder's view is missing.
        if (uiParameters != null && gbRecyclerViewHolder?.view != null) {
            gbRecyclerViewHolder.view?.initUI(uiParameters)
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<ArticleListCondensedCell>?,
                             adapter: GBBaseRecyclerAdapter<*>,
                             uiParameters: ArticleListCondensedCellUIParameters,
                             position: Int,
                             columnPosition: Int) {
        // Every step below runs on the cell view. Nothing happens when the holder or its view is
        // null.
        viewHolder?.view?.apply {

            // Thumbnail

            if (uiParameters.mShowThumb) {
                // When mShowThumb is off, the thumbnail views are not touched at all during
                // binding.
                if (Utils.isStringValid(objectData.largeThumbnailByDensity)) {
                    // The background is shown before loading starts, and the failure callback
                    // hides it again. A failed load therefore collapses the thumbnail area.
                    getVisibleThumbBackgroundView(uiParameters).visibility = View.VISIBLE

                    GBImageLoader.init()
                        .url(objectData.largeThumbnailByDensity)
                        .displayInto(getVisibleThumbView(uiParameters))
                        .defaultBitmap(uiParameters.mDefaultBitmap)
                        .useCache()
                        .noResize()
                        .listener(object : ImageFileListener {
                            override fun onImageFileLoadFailed(response: GBImageResponse) {
                                getVisibleThumbBackgroundView(uiParameters).visibility = View.GONE
                            }

                            override fun onImageFileLoadStarted() {}

                            override fun onImageFileLoadSuccess(response: GBImageResponse) {}
                        })
                        .loadImage()
                } else {
                    // An article without a valid thumbnail URL hides the area immediately, without
                    // calling the loader.
                    getVisibleThumbBackgroundView(uiParameters).visibility = View.GONE
                }
            }

            // Title

            mTitleView.apply {
                // For an article available by subscription, the overload that also takes the title
                // font size is used. Other articles pass only the title.
                if (Utils.isStringNonNull(objectData.title)) {
                    this.visibility = View.VISIBLE

                    if (objectData.isAvailableForSubscription)
                        this.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
                    else
                        this.configurePremiumItem(objectData.title)

                } else {
                    this.visibility = View.GONE
                }
            }

            // Info top

            val infosTopTemplate = Settings.getGbsettingsSectionsInfostopTemplate(uiParameters.mSectionId)
            // The top line is shown only when the section enables it, the section has a valid
            // template, and replaceTagsInString turns that template into a valid string for this
            // article. Otherwise it is GONE.
            mInfoTopView.apply {
                if (uiParameters.mShowInfosTop && Utils.isStringValid(infosTopTemplate)) {
                    val infosTopText = objectData.replaceTagsInString(infosTopTemplate)

                    if (Utils.isStringValid(infosTopText)) {
                        visibility = View.VISIBLE
                        setText(infosTopText)
                    } else {
                        visibility = View.GONE
                    }
                } else {
                    visibility = View.GONE
                }
            }

            // Infos bottom2
            // The author and info bottom 2 strings have their fonts mixed so they will be used
            // by the same element (a TextView).

            val infosBottom2Template = Settings.getGbsettingsSectionsInfosBottom2template(uiParameters.mSectionId, "")
            // Starts empty, so a disabled bottom info or a missing template adds nothing to the
            // combined text.
            var infosBottom2Text = ""
            if (uiParameters.mShowInfosBottom2 && Utils.isStringValid(infosBottom2Template)) {
                infosBottom2Text = objectData.replaceTagsInString(infosBottom2Template)
            }

            // Stays empty when the section hides the author, so the combined line then holds only
            // the bottom info.
            var authorText: String? = ""
            if (uiParameters.mShowAuthor) {
                authorText = objectData.author
            }

            mAuthorAndInfoBottom2View.apply {
                // The line is shown when author and bottom info together form a valid string. For
                // example, with the author hidden and bottom info "Today", the text is "Today",
                // styled entirely with the text font.
                if (Utils.isStringValid(authorText + infosBottom2Text)) {
                    visibility = View.VISIBLE
                    text = formatAuthorAndInfosBottom2Font(authorText!!, infosBottom2Text, uiParameters)
                } else {
                    visibility = View.GONE
                }
            }

            // Toolbar

            if (uiParameters.mShowToolbar) {
                // The toolbar is refreshed only when enabled, and its visibility is not changed
                // here.
                mToolbarContainerView.refreshToolbar(uiParameters.mSectionId, objectData)
            }

            // Spacing

            if (uiParameters.hasHorizontalMargins()) {
                // The first cell gets no extra spacing. Every other cell gets the larger of the
                // minimum cell spacing dimension and mMarginLeft. For example, a minimum of 12 and
                // a left margin of 8 give 12, while a left margin of 20 gives 20.
                val extraSpacing = if (position != 0)
                    Math.max(resources.getDimensionPixelSize(R.dimen.article_list_condensed_min_cell_spacing), uiParameters.mMarginLeft)
                else 0
                applyCellSpacing(extraSpacing)
            }

            // Separator
            mCellSeparator.visibility =
                    if (!uiParameters.hasHorizontalMargins() && position != adapter.gbItemsCount - 1) View.VISIBLE else View.GONE
        }

    }

    /**
     * Formats the author and info bottom 2 fonts with their respective sizes / styles.
     */
    private fun formatAuthorAndInfosBottom2Font(authorName: String, infosBottom2: String,
                                                uiParameters: ArticleListCondensedCellUIParameters): SpannableStringBuilder {
        // The author always comes first, so the bottom info normally starts right after it. For
        // example, author "Ann" and bottom " · 2 min" give position 3.
        val completeText = authorName + infosBottom2

        val infosBottom2Position =
            if (Utils.isStringValid(infosBottom2)) {
                // An empty or invalid bottom info yields -1, which leaves the whole string in the
                // author style.
                completeText.indexOf(infosBottom2)
            } else {
                -1
            }

        // Set size and fonts for the Author

        val authorSizeSpan = AbsoluteSizeSpan(uiParameters.mAuthorFont.size, true)
        // The typeface span takes the whole font object, while size and colour are set by the
        // separate spans around it.
        val authorFontSpan = CustomTypefaceSpan(uiParameters.mAuthorFont)
        val authorFontColor = ForegroundColorSpan(uiParameters.mAuthorFont.color)

        // Set size and fonts for the Infos Bottom 2

        val infosBottom2SizeSpan = AbsoluteSizeSpan(uiParameters.mTextFont.size, true)
        val infosBottom2FontSpan = CustomTypefaceSpan(uiParameters.mTextFont)
        val infosBottom2FontColor = ForegroundColorSpan(uiParameters.mTextFont.color)

        val textViewSpanBuilder = SpannableStringBuilder(completeText)

        // Set the author font on the whole string.
        textViewSpanBuilder.setSpan(authorSizeSpan, 0, textViewSpanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // These three spans cover the full length. When there is no bottom info, they are the only
        // styling.
        textViewSpanBuilder.setSpan(authorFontSpan, 0, textViewSpanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textViewSpanBuilder.setSpan(authorFontColor, 0, textViewSpanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Then, set the infos bottom2 font overriding the previous authot font on it.
        if (infosBottom2Position != -1) {
            // These spans run from the bottom info's start to the end of the string. Because they
            // are added after the author spans, that range is styled with the text font, size and
            // colour.
            textViewSpanBuilder.setSpan(infosBottom2SizeSpan, infosBottom2Position, textViewSpanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textViewSpanBuilder.setSpan(infosBottom2FontSpan, infosBottom2Position, textViewSpanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textViewSpanBuilder.setSpan(infosBottom2FontColor, infosBottom2Position, textViewSpanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // The caller assigns this builder straight to the TextView's text.
        return textViewSpanBuilder
    }
}
