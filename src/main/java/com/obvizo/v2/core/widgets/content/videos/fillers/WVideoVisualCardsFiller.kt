/*
 * Fills a video card cell from a GBWidgetVideo. When asked, it first initialises the cell's UI,
 * then sets the text and visibility of the duration, top info line, title, bottom info line,
 * author avatar and a combined author and second-bottom-info line. Each optional view is shown
 * only when its flag in the cell's uiParameters is on and its text, after the video's tag
 * replacement, passes the Utils check; otherwise it is set to GONE. Flags are read from
 * cell.uiParameters rather than the passed parameters, except for the text font. The filled cell
 * is returned, or null when no cell is held.
 */
package com.obvizo.v2.core.widgets.content.videos.fillers

import android.view.View

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.CellContentFiller
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo
import com.obvizo.v2.core.widgets.content.videos.views.WVideoVisualCardsCell
import com.obvizo.v2.core.widgets.content.videos.views.WVideoVisualCardsCell.WVideoVisualCardsCellUIParameters

class WVideoVisualCardsFiller(
    cell: WVideoVisualCardsCell
) : CellContentFiller<WVideoVisualCardsCell?, GBWidgetVideo, WVideoVisualCardsCellUIParameters>(cell) {
    private lateinit var uiParams: WVideoVisualCardsCellUIParameters

    override fun fillCellWithInfo(objectData: GBWidgetVideo, uiParams: WVideoVisualCardsCellUIParameters, shouldInitUI: Boolean): WVideoVisualCardsCell? {
        this.uiParams = uiParams
        // Without a cell nothing is filled and the caller gets null.
        val cell = mCell ?: return null
        if (shouldInitUI) cell.initUI(uiParams)

        val video = objectData.video

        // Duration shows only when the video length is positive, the flag is on and the duration
        // string passes isStringNonNull; the text is assigned only in the visible branch.
        cell.mDuration.visibility = if (video.length > 0 && cell.uiParameters.mShowDuration && Utils.isStringNonNull(video.duration)) {
            cell.mDuration.text = video.duration
            View.VISIBLE
        } else {
            View.GONE
        }

        cell.mInfosTopView.visibility =
            if (cell.uiParameters.mInfosTopEnabled &&
                Utils.isStringValid(cell.uiParameters.mInfosTopTemplate))
            {
                // The template is checked before tag replacement, and the result is checked again
                // because replacement can leave an invalid string.
                val infosTop = video.replaceTagsInString(cell.uiParameters.mInfosTopTemplate)
                if (Utils.isStringValid(infosTop)) {
                    cell.mInfosTopView.text = infosTop
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }

        // Videos available for subscription use the overload that also takes the title font size.
        if (video.isAvailableForSubscription)
            cell.mTitleView.configurePremiumItem(cell.uiParameters.mTitleFont.size, video.title, false)
        else
            cell.mTitleView.configurePremiumItem(video.title, false)

        cell.mInfosBottom1View.visibility =
            if (cell.uiParameters.mInfosBottomEnabled &&
                Utils.isStringValid(cell.uiParameters.mInfosBottomTemplate))
            {
                val infosBottom = video.replaceTagsInString(cell.uiParameters.mInfosBottomTemplate)
                if (Utils.isStringValid(infosBottom)) {
                    cell.mInfosBottom1View.text = infosBottom
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }

        // An empty author when mShowAuthor is off hides the avatar below and leaves the combined
        // line to infosBottom2 alone.
        val authorName = if (cell.uiParameters.mShowAuthor) video.author else ""

        if (cell.uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(authorName)) {
            cell.mAuthorAvatarView.setAvatarUI(video.authorAvatarUrl, authorName)
            cell.mAuthorAvatarView.visibility = View.VISIBLE
        } else
            cell.mAuthorAvatarView.visibility = View.GONE

        var infosBottom2 = ""
        if (cell.uiParameters.mInfosBottom2Enabled &&
                Utils.isStringValid(cell.uiParameters.mInfosBottom2Template)) {
            val taggedInfosBottom2 = video.replaceTagsInString(cell.uiParameters.mInfosBottom2Template)
            if (cell.uiParameters.mInfosBottom2Enabled && Utils.isStringValid(taggedInfosBottom2))
                infosBottom2 = taggedInfosBottom2!!
        }
        // Validity is checked on the joined text, so the line can show with only one of the two
        // parts present.
        if (Utils.isStringValid(authorName + infosBottom2)) {
            cell.mAuthorNameAndInfosBottom2View.visibility = View.VISIBLE
            // The author font comes from the cell's parameters while the text font comes from the
            // uiParams argument.
            cell.mAuthorNameAndInfosBottom2View.text = UiUtils.formatAuthorAndInfosBottom2Font(authorName, infosBottom2, cell.uiParameters.mAuthorFont, uiParams.mTextFont)
        } else {
            cell.mAuthorNameAndInfosBottom2View.visibility = View.GONE
        }

        return cell
    }
}
