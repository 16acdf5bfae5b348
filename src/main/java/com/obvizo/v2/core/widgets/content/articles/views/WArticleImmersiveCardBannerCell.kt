/*
 * A card banner cell for articles, built on WImmersiveCardBannerCell: it adds its own content
 * layout to the inherited content container, finds its child views, and styles them from a
 * parameters object. Data flows in two steps: generateWidgetParameters reads per-widget values
 * from WidgetsSettings for a widget id, then initUI applies the RTL flag, fonts, line limits,
 * author avatar visibility and toolbar setup from that object. initUI reads the lateinit view
 * fields, so findViews must have assigned them first, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.obvizo.v2.core.widgets.content.articles.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetsSettings

class WArticleImmersiveCardBannerCell : WImmersiveCardBannerCell<WArticleImmersiveCardBannerCell.WArticleImmersiveCardBannerCellUIParameters> {
    private val ID = R.layout.widget_article_immersive_card_banner_cell_content

    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottom1View: GBTextView
    lateinit var mBottomContainer: GBLinearLayout
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mToolbarView: CommonGrenadineListToolbar


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Passing true for attachToRoot adds the inflated views as children of mContentContainer.
        // This runs after the superclass constructor has returned.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
    }

    /**
     * Both shorter constructors delegate down to the three-argument one, passing 0 for
     * defStyleAttr when none is given, so the inflation above runs for every creation path.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    override fun findViews() {
        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mTitleView= findViewById(R.id.immersive_cell_title)
        mInfosBottom1View = findViewById(R.id.immersive_cell_infosBottom1)
        mBottomContainer = findViewById(R.id.immersive_cell_bottom_container)

        mAuthorAvatarView = findViewById(R.id.immersive_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.immersive_cell_author_name_and_infosBottom2)
        mToolbarView = findViewById(R.id.immersive_cell_toolbar)
    }

    override fun initUI(uiParameters: WArticleImmersiveCardBannerCellUIParameters) {
        super.initUI(uiParameters)

        // The RTL flag is set on each text view and on the bottom container one by one, so any
        // view added later needs its own setIsRtl call.
        mInfosTopView.setIsRtl(uiParameters.mIsRtl)
        mInfosTopView.setGBSettingsFont(uiParameters.mInfosFont)
        // Line caps come from ImmersiveCardBannerLinesLimits, one per text slot, so the cell
        // layout stays consistent across banner cells.
        mInfosTopView.maxLines= ImmersiveCardBannerLinesLimits.infoTopLines()

        mTitleView.initWidgetUI(uiParameters.mWidgetId)
        mTitleView.getTitleView().setGBSettingsFont(uiParameters.mTitleFont)
        mTitleView.getTitleView().maxLines = ImmersiveCardBannerLinesLimits.titleLines()
        // With ellipsize END, a title longer than the titleLines cap is cut off at the end of its
        // last allowed line.
        mTitleView.getTitleView().ellipsize = TextUtils.TruncateAt.END


        mInfosBottom1View.setIsRtl(uiParameters.mIsRtl)
        mInfosBottom1View.setGBSettingsFont(uiParameters.mSubtitleFont)
        mInfosBottom1View.maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()

        mBottomContainer.setIsRtl(uiParameters.mIsRtl)

        // The avatar is hidden when either flag is false. For example, mAuthorAvatarEnabled true
        // and mShowAuthor false still gives GONE. Only both true skips this branch.
        if (!uiParameters.mAuthorAvatarEnabled || !uiParameters.mShowAuthor) {
            mAuthorAvatarView.visibility = View.GONE
        }
        mAuthorNameAndInfosBottom2View.setIsRtl(uiParameters.mIsRtl)


        // The toolbar gets its own params object, built from the section id plus the RTL flag and
        // action icon colors, and is initialised before its visibility is set.
        val params = CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId)
        params.isRTL = uiParameters.mIsRtl
        params.actionIconColor = uiParameters.mActionIconColor
        params.actionIconSelectedColor=uiParameters.mActionIconSelectedColor
        mToolbarView.initUI(params)

        mToolbarView.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE

    }


    /**
     * Every property has a private setter, so values change only through generateWidgetParameters.
     * Before that call, flags read false and templates are empty.
     */
    class WArticleImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams() {
        var mAuthorFont = GBSettingsFont()
            private set

        var mAuthorAvatarEnabled = false
            private set

        var mInfosTopEnabled = false
            private set
        var mInfosTopTemplate = ""
            private set
        var mInfosBottom1Enabled = false
            private set
        var mInfosBottom1Template = ""
            private set
        var mInfosBottom2Enabled = false
            private set
        var mInfosBottom2Template = ""
            private set
        var mShowAuthor = false
            private set


        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams {
            // The superclass call fills the inherited fields that initUI also reads, such as
            // mIsRtl, mWidgetId and the fonts. The returned value is ignored because it works on
            // this same object.
            super.generateWidgetParameters(sectionId, widgetId)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardAuthorfont(widgetId)

            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)

            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)

            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)

            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)

            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)


            // Returning this lets callers chain the call and receive the same instance, typed as
            // the base params.
            return this
        }

    }

}
