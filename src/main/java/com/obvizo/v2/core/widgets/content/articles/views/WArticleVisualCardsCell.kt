/*
 * Builds one article card in a visual card list and styles it from per-widget settings. The
 * constructor inflates the card's content layout into the inherited content container. findViews
 * binds the child views, and initUI applies fonts, right-to-left direction, line limits, author
 * avatar visibility and toolbar setup to them. The nested parameter class copies its values from
 * WidgetsSettings for one widget id in generateWidgetParameters, and initUI reads those values.
 * The parameters should be generated before initUI, since until then the flags stay false, colors
 * stay 0 and templates stay empty.
 */
package com.obvizo.v2.core.widgets.content.articles.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.common.views.grenadine.visual.VisualCardsLinesLimits
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell2
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings

class WArticleVisualCardsCell : WVisualGrenadineCell2<WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters> {

    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottom1View: GBTextView
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mToolbarView: CommonGrenadineListToolbar

    private val ID = R.layout.widget_article_visual_cards_cell_content

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the inflated children become descendants of this cell and the
        // findViewById calls in findViews can reach them.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
        // Makes the cell fill its parent's height; it needs layoutParams to be already set when
        // the superclass constructor returns.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun findViews() {
        mInfosTopView = findViewById<GBTextView>(R.id.visual_cell_infosTop)
        mTitleView = findViewById<ItemTitleView>(R.id.visual_cell_title)
        mInfosBottom1View = findViewById<GBTextView>(R.id.visual_cell_infosBottom1)
        mAuthorAvatarView = findViewById<AuthorDefaultAvatarView>(R.id.visual_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById<GBTextView>(R.id.visual_cell_author_name_and_infosBottom2)
        mToolbarView = findViewById<CommonGrenadineListToolbar>(R.id.visual_cell_toolbar)
    }

    /**
     * The superclass styling runs first, then this card's own views are set up, so the settings
     * here are applied last on the views this class handles.
     */
    override fun initUI(uiParams: WArticleVisualCardsCellUIParameters) {
        super.initUI(uiParams)

        mInfosTopView.setIsRtl(uiParams.mIsRtl)
        mInfosTopView.setGBSettingsFont(uiParams.mInfosFont)
        // The line counts for the top info, the title and the first bottom info all come from this
        // one shared object, so every card of this type gets the same limits.
        val metrics = VisualCardsLinesLimits
        mInfosTopView.maxLines = metrics.infoTopLines()

        mTitleView.initWidgetUI(uiParams.mWidgetId)
        mTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mTitleView.titleView.maxLines = metrics.titleLines()
        // A title longer than titleLines is cut at the end with an ellipsis instead of being
        // clipped mid-line.
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END
        mInfosBottom1View.setIsRtl(uiParams.mIsRtl)
        mInfosBottom1View.setGBSettingsFont(uiParams.mSubtitleFont)
        mInfosBottom1View.maxLines = metrics.infoBottom1Lines()
        findViewById<GBLinearLayout>(R.id.visual_cell_bottom_container).setIsRtl(uiParams.mIsRtl)
        // The avatar is hidden if either flag is false; for example, mShowAuthor true with
        // mAuthorAvatarEnabled false still gives GONE. This only ever sets GONE, so in every other
        // case the visibility from the layout stays.
        if (!uiParams.mAuthorAvatarEnabled || !uiParams.mShowAuthor) {
            mAuthorAvatarView.visibility = View.GONE
        }
        mAuthorNameAndInfosBottom2View.setIsRtl(uiParams.mIsRtl)

        // The toolbar gets its own parameter object keyed by the section id, with direction and
        // both action icon colors copied over before its initUI call.
        val toolbarUIParams = CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParams.mSectionId)
        toolbarUIParams.isRTL = uiParams.mIsRtl
        toolbarUIParams.actionIconColor = uiParams.mActionIconColor
        toolbarUIParams.actionIconSelectedColor = uiParams.mActionIconSelectedColor
        mToolbarView.initUI(toolbarUIParams)
        // GONE rather than INVISIBLE, so a hidden toolbar takes no space in the card.
        mToolbarView.visibility = if (uiParams.mShowToolbar) View.VISIBLE else View.GONE
    }

    /**
     * Every setter is private, so these values change only through generateWidgetParameters, and
     * callers can only read them.
     */
    class WArticleVisualCardsCellUIParameters: WVisualGrenadineCell2.WVisualGrenadineCell2UIParameters() {

        private var mPagerOnColor = -0x1

        var mInfosFont = GBSettingsFont()
            private set
        var mAuthorFont = GBSettingsFont()
            private set
        var mAuthorAvatarEnabled = false
            private set
        var mInfosTopEnabled = false
            private set
        var mInfosBottom1Enabled = false
            private set
        var mInfosBottom2Enabled = false
            private set
        var mInfosTopTemplate = ""
            private set
        var mInfosBottom1Template = ""
            private set
        var mInfosBottom2Template = ""
            private set

        var mShowAuthor = false
            private set
        var mShowToolbar = false
            private set

        var mActionIconColor = 0
            private set
        var mActionIconSelectedColor = 0
            private set

        /**
         * Calls the superclass first so the inherited fields are filled, then overwrites or adds
         * this card's fields, and returns this same object.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mInfosFont = WidgetsSettings.getGbsettingsWidgetsInfosfont(widgetId)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsAuthorfont(widgetId)

            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(widgetId)

            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)

            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)
            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom1Enabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom1Template(widgetId)
            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)

            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)

            mPagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(mWidgetId)

            // mThumbFormat is inherited and is assigned after the super call, so this value is the
            // one kept even if the superclass set it too.
            mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbFormat(widgetId)
            return this
        }
    }
}
