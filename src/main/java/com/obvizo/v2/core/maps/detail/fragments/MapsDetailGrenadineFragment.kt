/*
 * Builds the detail page for one map point: title, address, optional distance, a map view, an HTML
 * body in a web view, and two copies of the action buttons, one inline in the scrolled content and
 * one floating copy pinned at the bottom. onCreateView styles everything from per-section Settings
 * and registers observers on insets, InsetsManager screen state and the activity-scoped
 * DetailsViewModel. It then hooks the scroll view to onScroll. As the content scrolls, onScroll
 * forwards positions to the host activity and slides and fades the floating buttons in once the
 * inline ones scroll out of view, or back out when they return, and reports the covered height to
 * InsetsManager under insetsId. formatHtml fills the placeholders of a raw HTML/CSS template with
 * section styling and the point's content.
 */
package com.obvizo.v2.core.maps.detail.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.doOnPreDraw
import androidx.lifecycle.ViewModelProviders

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity
import com.obvizo.v2.core.common.activities.DetailSwipeActivity
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.setPaddingBottom
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableWebView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.detail.activities.MapsDetailActivity
import com.obvizo.v2.core.maps.detail.views.MapsDetailGrenadineButtonsContainer
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity
import com.obvizo.v2.data.Settings

import java.util.regex.Pattern

import kotlin.math.max

/**
 * Fields used here but not declared in this class (mWebView, mMapView, scrollView, mMapPoint,
 * mSectionId, mIsRtl, mViewModel, mNavbarHeight) come from MapsDetailBaseFragment; the scroll
 * callback interface is what routes scroll positions into onScroll.
 */
class MapsDetailGrenadineFragment : MapsDetailBaseFragment(),
    ObservableWebView.OnScrollChangedCallback {

    private val ID = R.layout.maps_detail_grenadine_fragment
    /**
     * Duration in milliseconds shared by both the show and the hide AnimatorSet.
     */
    private val ANIM_BUTTONS_CONTAINER_DURATION= 300L

    private lateinit var mContent: GBBackgroundViewV2

    private lateinit var mContentButtonsContainer: MapsDetailGrenadineButtonsContainer
    private lateinit var mAnimatedButtonsContainer: MapsDetailGrenadineButtonsContainer
    /**
     * Root of the floating buttons; it starts at alpha 0 and is shifted down by its own content
     * height, and only translationY and alpha are animated on it.
     */
    lateinit var mAnimatedButtonsRoot: LinearLayout
    private lateinit var mAnimatedButtonsContent: GBFrameLayout
    /**
     * Set when a show or hide animation starts, not when it ends, so onScroll never starts the
     * same transition twice; the cancel listeners put it back.
     */
    private var mAnimatedContainerVisible = false

    private lateinit var mBackgroundViewMapview: GBBackgroundViewV2

    private lateinit var mScrollViewContent: LinearLayout
    /**
     * Measured height of mAnimatedButtonsContent, captured once in a pre-draw callback; it stays 0
     * until then, so a show or hide before the first draw uses a zero height.
     */
    var mButtonsContainerHeight: Int = 0

    /**
     * Holds only the most recently started show or hide set.
     */
    private var mViewAnimator: AnimatorSet? = null

    private var mMarginLeft: Int = 0
    private var mMarginTop: Int = 0
    private var mMarginRight: Int = 0
    private var mMarginBottom: Int = 0
    /**
     * The latest bottom system or cutout inset. It is also applied as bottom padding on
     * mAnimatedButtonsContent, so the measured height includes it, and it is subtracted before the
     * height is reported to InsetsManager.
     */
    private var mSystemInsetBottom: Int = 0
    /**
     * Key under which this page's screen state and extra bottom height are read from and written
     * to InsetsManager; it is set in onCreateView to the section id followed by "details".
     */
    private var insetsId = ""

    companion object {

        /**
         * Only the point's id goes into the arguments, not the GBMaps object; "map_index_bundle"
         * is later compared with the view model's selectedItemIndex to tell whether this page is
         * the selected one.
         */
        fun newInstance(sectionId: String, mapsPoint: GBMaps, hasAdView: Boolean, subsectionIndex: Int)
                : MapsDetailGrenadineFragment {
            val detailFragment = MapsDetailGrenadineFragment()
            val bundle = Bundle()
            bundle.putBoolean("hasAdView", hasAdView)
            bundle.putString("section_index", sectionId)
            bundle.putString("mapId", mapsPoint.id)
            bundle.putInt("map_index_bundle", subsectionIndex)
            detailFragment.arguments = bundle

            return detailFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with attachToRoot false, because the fragment machinery adds the
        // returned view to the container itself.
        val view = LayoutInflater.from(context).inflate(ID, container, false)

        val mapTitle = view.findViewById<GBTextView>(R.id.map_title)
        val mapKilometerIcon = view.findViewById<GBImageView>(R.id.map_kilometer_icon)
        val mapAddress = view.findViewById<GBTextView>(R.id.map_address)
        val mapDistance = view.findViewById<GBTextView>(R.id.map_distance)
        val buttonsShadow = view.findViewById<View>(R.id.maps_buttons_shadow)
        mWebView = view.findViewById(R.id.map_content)
        mMapView = view.findViewById(R.id.mapview)
        mPremiumStickerView = view.findViewById(R.id.map_premium_sticker)
        mContent = view.findViewById(R.id.content_background)
        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view)
        scrollView = view.findViewById(R.id.map_scrollview)

        // The top padding keeps the first content below the navbar.
        scrollView?.setPadding(0, mNavbarHeight, 0, 0)


        mBackgroundViewMapview = view.findViewById(R.id.bkg_view_mapview)
        // The map view's background takes the section shape and clips its children to it.
        mBackgroundViewMapview.setSettingsShape(mBackgroundShape)
        mBackgroundViewMapview.shouldClipOnChild = true


        view.findViewById<GBLinearLayout>(R.id.content_detail).setIsRtl(mIsRtl)

        // The four margins are kept in fields because the screen-state observer and onScroll reuse
        // them after this method returns.
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)

        mScrollViewContent = view.findViewById(R.id.map_scrollview_content)
        // This is the initial padding; the InsetsManager observer below replaces it and adds the
        // bottom system inset.
        mScrollViewContent.setPadding(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom)

        //Habillage
        val bkgColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId)
        val bkgOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)
        // The section's detail background colour is blended with its configured opacity.
        mContent.bgColor = UiUtils.addOpacity(bkgColor, bkgOpacity)

        val shape = Settings.getGbsettingsSectionsShape(mSectionId)

        // With left or right margins the content is drawn as a card. Parent clipping is turned off
        // so the shadow can draw outside the bounds. The shadow is only added when the background
        // or the border is visible.
        if(hasHorizontalMargins()){
            GBUiUtils.setAllParentsClips(mContent, false)

            val borderColor = Settings.getGbsettingsSectionDetailBorderColor(mSectionId)
            mContent.borderColor = borderColor
            mContent.borderSize = Settings.getGbsettingsSectionDetailBorderSize(mSectionId, true)

            if(bkgColor != Color.TRANSPARENT || borderColor != Color.TRANSPARENT){
                mContent.setSettingsShadow(Settings.getGbsettingsSectionsDetailShadowWithFallback(mSectionId), shape)
            }

            mContent.setSettingsShape(shape)
        } else if(!hasMargins() && shape.type != GBUIShape.ShapeType.SHARP
            && bkgColor != Color.TRANSPARENT && bkgOpacity == 1f
            && mContent.borderColor == Color.TRANSPARENT){
            // This branch handles content that is edge to edge, opaque, rounded and borderless.
            // The corner view is shown, and it is moved down to the collapsed navbar height unless
            // the navbar background is transparent. The border colour checked in the condition is
            // never set in this path.
            mContentCornerBackgroundView?.let {
                it.initUI(mSectionId)
                it.visibility = View.VISIBLE
                if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
                    it.y = NavbarUtils.getCollapsedNavbarHeight(mSectionId).toFloat()
            }

            // This branch only runs when hasHorizontalMargins() is false, so both top-corner flags
            // are false here.
            mContent.backgroundShapeInfo = GBBackgroundShapeInfo(shapeOnTopRight = hasHorizontalMargins(), shapeOnTopLeft = hasHorizontalMargins())
            mContent.setSettingsShape(shape)
        }

        // Animated buttons container init
        mAnimatedContainerVisible = false
        mAnimatedButtonsRoot = view.findViewById(R.id.maps_buttons_animated_root)
        // Fully transparent until the first show animation, so it is invisible even before its
        // translation is set in the pre-draw callback.
        mAnimatedButtonsRoot.alpha = 0f
        mAnimatedButtonsContainer = view.findViewById(R.id.maps_animated_buttons_container)
        mAnimatedButtonsContainer.initContainerAndButtons(mSectionId, mIsRtl, mMapPoint)
        mAnimatedButtonsContent = view.findViewById(R.id.maps_buttons_content)
        mAnimatedButtonsContent.setIsRtl(mIsRtl)
        // When the section's colour is transparent, the global background colour is used instead,
        // at the section's opacity, so the floating bar never shows content through it.
        mAnimatedButtonsContent.setBackgroundColor(UiUtils.addOpacity(
            if (Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) == Color.TRANSPARENT)
                Settings.getGbsettingsBackgroundcolor()
            else Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
            Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)
        ))

        // Listen to system and cutout insets and adjust the space for detail buttons container
        val systemAndCutoutInsets = GBApplication.getSystemAndCutoutInsetsLiveData()
        // Each inset update refreshes mSystemInsetBottom for onScroll and pads the floating bar
        // above the system bar. The stored mButtonsContainerHeight is not remeasured here.
        systemAndCutoutInsets.observe(
            viewLifecycleOwner
        ) {
            mSystemInsetBottom = it.bottom
            mAnimatedButtonsContent.setPaddingBottom(it.bottom)
        }

        // The scroll view is configured before this fragment registers for its scroll callbacks.
        configureScrollView()
        scrollView?.addOnScrollChangedCallback(this@MapsDetailGrenadineFragment)

        // The premium sticker appears for any subscription point, and the obstructive overlay
        // appears only when isFullVersion is explicitly false.
        if(mMapPoint?.isAvailableForSubscription == true){
            mPremiumStickerView = view.findViewById(R.id.map_premium_sticker)

            configurePremiumSticker()

            // A null isFullVersion leaves the overlay in its layout state.
            if(mMapPoint?.isFullVersion == false) {
                val obstrusiveView = view.findViewById<RestrictedObstrusiveView>(R.id.maps_obstrusive_view)
                obstrusiveView.initUI(mSectionId)
                obstrusiveView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1f))
                obstrusiveView.visibility = View.VISIBLE
            }
        }

        //Title, Address and Distance
        mapTitle.text = mMapPoint?.title
        mapTitle.setGBSettingsFont(Settings.getGbsettingsSectionsDetailTitleFont(mSectionId))

        val subtitleFont = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId)
        mapAddress.text = mMapPoint?.address
        mapAddress.setGBSettingsFont(subtitleFont)

        // The location icon is tinted with the subtitle font colour so it matches the address
        // text.
        mapKilometerIcon.setImageBitmap(DataManager.instance().getSettingsIcon(GBIcon("location", subtitleFont.color)))

        // Distance is shown only when the string is non-empty and distances are not disabled for
        // the section; otherwise the view keeps its layout visibility.
        if (!mMapPoint?.distanceString.isNullOrEmpty() && !Settings.getGbsettingsSectionDistancedisabled(mSectionId)) {
            mapDistance.text = mMapPoint?.distanceString
            mapDistance.setGBSettingsFont(subtitleFont)
            mapDistance.visibility = View.VISIBLE
        }

        // Fixed buttons Container init
        mContentButtonsContainer = view.findViewById(R.id.maps_buttons_container)
        // The inline buttons are set up with the same section, direction and point as the floating
        // copy, so both show the same actions.
        mContentButtonsContainer.initContainerAndButtons(mSectionId, mIsRtl, mMapPoint)

        // Map view onCreate
        mMapView?.let { mapView ->
            mapView.doOnPreDraw { mapView.requestLayout() }
            // A layout pass is requested just before the map view is first drawn, and onCreate
            // receives the fragment's saved state.
            mapView.onCreate(savedInstanceState)
        }

        //webview
        mWebView?.setBackgroundColor(Color.TRANSPARENT)

        // In RTL the title, address and distance are right-aligned.
        if(mIsRtl) {
            mapTitle.gravity = Gravity.RIGHT
            mapAddress.gravity = Gravity.RIGHT
            mapDistance.gravity = Gravity.RIGHT
        }

        insetsId = "${mSectionId}details"
        // On every screen-state change, the bottom padding becomes the configured margin plus the
        // system inset from InsetsManager. The button shadow is hidden while a banner ad or the
        // transversal player is visible.
        InsetsManager.getScreenState(insetsId)
            .observe(viewLifecycleOwner) { screenState ->
                val systemBottomInset = InsetsManager.getInsetValue(insetsId, false, true, true, true)
                mScrollViewContent.setPadding(
                    mMarginLeft, mMarginTop,
                    mMarginRight, mMarginBottom + systemBottomInset
                )
                buttonsShadow.visibility = if(screenState.bannerAdState == InsetsManager.OnScreenVisibility.VISIBLE ||
                    screenState.transversalPlayerState == InsetsManager.OnScreenVisibility.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

        // Keep the measured height of the animated buttons and start them hidden below
        mAnimatedButtonsContent.doOnPreDraw {
            // doOnPreDraw runs once, so this height is fixed after the first measure, including
            // any bottom padding present by then. Moving the root down by it hides the floating
            // bar below the screen edge.
            mButtonsContainerHeight = it.height
            mAnimatedButtonsRoot.translationY = mButtonsContainerHeight.toFloat()
        }

        //View model
        mViewModel = activity?.let { ViewModelProviders.of(it).get(DetailsViewModel::class.java) }

        // When this page becomes the selected one, its own extra bottom height is published again:
        // the full button height if the floating bar is showing, 0 otherwise.
        mViewModel!!.selectedItemIndex.observe(viewLifecycleOwner) { selectedItemIndex ->
            if (selectedItemIndex == arguments?.getInt("map_index_bundle")) {
                InsetsManager.setAdditionalHeight(
                    id = insetsId,
                    height = if (mAnimatedContainerVisible) mButtonsContainerHeight else 0
                )
            }
        }

        // The corner background is shown only while the drag translation is exactly 0, and hidden
        // during any drag offset.
        mViewModel!!.dragType.observe(viewLifecycleOwner) { backgroundVisibility ->
            if(backgroundVisibility.translationY == 0f) {
                mContentCornerBackgroundView?.displayBackground()
            } else {
                mContentCornerBackgroundView?.hideBackground()
            }
        }

        // The web view is configured last, after every view and observer above is set up.
        configureWebView()

        return view
    }

    /**
     * Called for each scroll change of the content. It keeps the host activity and view model in
     * sync, then decides whether the floating buttons must appear or disappear.
     */
    override fun onScroll(oldY: Int, newY: Int) {
        val activity = activity
        // Only DetailSwipeActivity supplies a navbar margin; any other host uses 0.
        val navbarMarginTop = if (activity is DetailSwipeActivity) activity.navbarMarginTop else 0

        // Each supported host type gets the positions; MapsDetailActivity takes them as floats,
        // and any other activity gets nothing.
        when (activity) {
            is MapsDetailActivity<*> -> activity.onScroll(oldY.toFloat(), newY.toFloat())
            is BookmarkDetailActivity -> activity.onScroll(oldY, newY)
            is SearchDetailActivity -> activity.onScroll(oldY, newY)
        }

        scrollView?.let { scrollView ->
            DragLayoutUtils.getViewScrollState(scrollView)?.let {
                // The view model's scroll state is updated only when DragLayoutUtils returns a
                // non-null state.
                mViewModel?.scrollState = it
            }
        }

        // For example, with newY 500, mMarginTop 16 and navbarMarginTop 0, scroll is 484. If the
        // inline buttons sit at y 300 with height 120, their bottom is 420. Since 484 > 420 they
        // count as hidden and the floating bar is shown.
        val scroll = (newY - mMarginTop + navbarMarginTop).toFloat()
        val isActionbarHidden = (scroll > mContentButtonsContainer.y + mContentButtonsContainer.height)

        // Only a change between hidden and visible starts an animation, so continuous scrolling
        // within one state does nothing.
        if (!mAnimatedContainerVisible && isActionbarHidden) {
            mAnimatedContainerVisible = true
            mAnimatedButtonsRoot.clearAnimation()
            // The root slides from its current offset to 0; a later set may also animate it.
            val bottomAnimator = ObjectAnimator.ofFloat(mAnimatedButtonsRoot, "translationY", 0f)
            // Each frame reports the visible part of the bar above the system inset. For example,
            // with height 180, inset 48 and translation 90, 180 − 48 − 90 = 42. The value is
            // clamped to 0 while the translation exceeds 132.
            bottomAnimator.addUpdateListener {
                InsetsManager.setAdditionalHeight(
                    id = insetsId,
                    height = max(mButtonsContainerHeight - mSystemInsetBottom - (it.animatedValue as Float).toInt(), 0)
                )
            }
            val fadeAnimator = ObjectAnimator.ofFloat(mAnimatedButtonsRoot, "alpha", 1f)
            mViewAnimator = AnimatorSet().apply {
                duration = ANIM_BUTTONS_CONTAINER_DURATION
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) = Unit
                    // At the end, the final 132-style value (height minus inset) is reported so
                    // the last frame's rounding does not linger.
                    override fun onAnimationEnd(animation: Animator?) {
                        InsetsManager.setAdditionalHeight(id = insetsId, height = mButtonsContainerHeight - mSystemInsetBottom)
                    }
                    override fun onAnimationCancel(animation: Animator?) = Unit
                    override fun onAnimationStart(animation: Animator?) = Unit
                })
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) = Unit
                    override fun onAnimationEnd(animation: Animator?) = Unit

                    // On cancel the flag is reset so the next scroll can try again, and no extra
                    // height is reported.
                    override fun onAnimationCancel(animation: Animator?) {
                        mAnimatedContainerVisible = false
                        InsetsManager.setAdditionalHeight(id = insetsId, height = 0)
                    }

                    override fun onAnimationStart(animation: Animator?) = Unit
                })
                playTogether(bottomAnimator, fadeAnimator)
                start()
            }
        } else if (mAnimatedContainerVisible && !isActionbarHidden) {
            mAnimatedContainerVisible = false
            mAnimatedButtonsRoot.clearAnimation()
            // The root slides down by its full measured height, the same offset used to hide it
            // initially.
            val bottomAnimator = ObjectAnimator.ofFloat(mAnimatedButtonsRoot, "translationY", mButtonsContainerHeight.toFloat())
            bottomAnimator.addUpdateListener {
                InsetsManager.setAdditionalHeight(
                    id = insetsId,
                    height = max(mButtonsContainerHeight - mSystemInsetBottom - (it.animatedValue as Float).toInt(), 0)
                )
            }
            val fadeAnimator = ObjectAnimator.ofFloat(mAnimatedButtonsRoot, "alpha", 0f)
            mViewAnimator = AnimatorSet().apply {
                duration = ANIM_BUTTONS_CONTAINER_DURATION
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) = Unit
                    override fun onAnimationEnd(animation: Animator?) {
                        // Once hidden, no extra height remains.
                        InsetsManager.setAdditionalHeight(id = insetsId, height = 0)
                    }
                    override fun onAnimationCancel(animation: Animator?) = Unit
                    override fun onAnimationStart(animation: Animator?) = Unit
                })
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) = Unit
                    override fun onAnimationEnd(animation: Animator?) = Unit

                    override fun onAnimationCancel(animation: Animator?) {
                        // A cancelled hide counts as still visible, so the full height minus the
                        // inset is reported again.
                        mAnimatedContainerVisible = true
                        InsetsManager.setAdditionalHeight(id = insetsId, height = mButtonsContainerHeight - mSystemInsetBottom)
                    }

                    override fun onAnimationStart(animation: Animator?) = Unit
                })
                playTogether(bottomAnimator, fadeAnimator)
                start()
            }
        }
    }

    /**
     * Any positive left or right margin counts; zero or negative values do not.
     */
    private fun hasHorizontalMargins() = mMarginLeft > 0 || mMarginRight > 0
    private fun hasMargins() = hasHorizontalMargins() || mMarginTop > 0 || mMarginBottom > 0

    /**
     * Builds the full HTML document for the web view. Placeholders in the raw template are
     * replaced in order, the point's content is inserted near the end, and image shape CSS is
     * added last.
     */
    override fun formatHtml(): String {

        // The point's content, with its new lines converted, is wrapped in a content div; null
        // content becomes an empty div.
        var detailHtml = "<div class=\"content\">"
                .plus(Utils.formatNewLinesInContent(mMapPoint?.content.orEmpty()))
                .plus("</div>")

        // An attribute is added to every img tag, iframes are wrapped, and YouTube iframes get
        // section-specific handling.
        detailHtml = Utils.handleYoutubeIframe(Utils.encapsulateIframes(detailHtml.replace("<img ", "<img max-width=\"100%\" height=auto ")), mSectionId)

        // The template is the raw map_html resource, which holds the bracketed placeholders
        // replaced below.
        var css = DataManager.instance().getStringFromResources(R.raw.map_html)

        //Custom CSS
        Settings.getGbsettingsSectionDetailCustomcss(mSectionId)?.let { customCss ->
            css = css.replace("</style>", "</style><style type=\"text/css\">$customCss</style>")
        }

        // The viewport is fixed at device width with zoom disabled.
        val viewportWidth = "device-width"
        val viewportContent =
            String.format(
                    "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                    viewportWidth
                )
        // Pattern.quote makes each bracketed token match literally. All template margins and
        // paddings become 0px, leaving spacing to the native padding on mScrollViewContent.
        var html: String = css.replace("[VIEWPORT]", viewportContent)
                .replace(Pattern.quote("[MARGINLEFT]").toRegex(), "0px")
                .replace(Pattern.quote("[MARGINTOP]").toRegex(), "0px")
                .replace(Pattern.quote("[MARGINRIGHT]").toRegex(), "0px")
                .replace(Pattern.quote("[MARGINBOTTOM]").toRegex(), "0px")
                .replace(Pattern.quote("[PADDINGLEFT]").toRegex(), "0px")
                .replace(Pattern.quote("[PADDINGRIGHT]").toRegex(), "0px")
                .replace(Pattern.quote("[PADDINGTOP]").toRegex(), "0px")
                .replace(Pattern.quote("[PADDINGBOTTOM]").toRegex(), "0px")

        //rtl ? right : left
        val fontCssSide = if (mIsRtl) "right" else "left"

        //FontFace
        var fontFaceCss = String.format(
            "%s\n%s\n%s\n",
            Utils.fontFaceCss(
                Settings.getGbsettingsSectionsDetailTitleFont(mSectionId).fontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsDetailTitleFont(mSectionId).urlFont)
            ),
            Utils.fontFaceCss(
                Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId).fontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsDetailSubtitleFont(
                    mSectionId
                ).urlFont)
            ),
            Utils.fontFaceCss(
                Settings.getGbsettingsSectionsDetailTextfont(mSectionId).fontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsDetailTextfont(
                    mSectionId
                ).urlFont)
            )
        )

        //On prepare les styles de texte
        val titleCss = Utils.fontCss(Settings.getGbsettingsSectionsDetailTitleFont(mSectionId), fontCssSide)
        // The subtitle font provides the CSS for the SUBTITLEFONT placeholder.
        val dateCss = Utils.fontCss(Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId), fontCssSide)
        val textCss = Utils.fontCss(Settings.getGbsettingsSectionsDetailTextfont(mSectionId), fontCssSide)

        //On injecte les styles dans le html
        html = html.replace("[FONT-FACE]", fontFaceCss)
                .replace(Pattern.quote("[TITLEFONT]").toRegex(), titleCss)
                .replace(Pattern.quote("[SUBTITLEFONT]").toRegex(), dateCss)
                .replace(Pattern.quote("[TEXTFONT]").toRegex(), textCss)
                .replace(
                    Pattern.quote("[FONTSIZE]").toRegex(),
                    Settings.getGbsettingsSectionsDetailTextfont(mSectionId).size.toString() + "px"
                )


        //Link color
        var linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId)
        // A transparent link colour falls back to the subtitle font colour.
        if (linkColor == Color.TRANSPARENT) {
            linkColor = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId).color
        }

        // The link colour is converted to a CSS colour string before it is inserted.
        html = html.replace(Pattern.quote("[LINKCOLOR]").toRegex(), UiUtils.colorForCss(linkColor))

        val backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)
        // The page background uses the same colour and opacity blend as the native content
        // background.
        val backgroundColor = UiUtils.addOpacity(
            Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
            backgroundOpacity
        )

        // The border is forced to transparent at 1px, while the separator colour and style come
        // from the section settings.
        html = html.replace(
            Pattern.quote("[BACKGROUNDCOLOR]").toRegex(), UiUtils.colorForCss(backgroundColor)
        )
            .replace(
                Pattern.quote("[BORDERCOLOR]").toRegex(), UiUtils.colorForCss(Color.TRANSPARENT)
            )
            .replace(
                Pattern.quote("[BORDER_WIDTH]").toRegex(),
                "1px"
            )
            .replace(
                Pattern.quote("[SEPARATORCOLOR]").toRegex(),
                UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId))
            )
            .replace(
                Pattern.quote("[SEPARATORSTYLE]").toRegex(),
                UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId))
            )

        // When global margins are disabled the token is removed; otherwise it becomes a zero
        // margin marked important.
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            html = html.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), "")
        } else {
            html = html.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), "0 !important")
        }

        if (mIsRtl) {
            // The dir attribute is added only if the template contains exactly a body tag, a
            // newline, then the main div.
            html = html.replace("[BLOCKQUOTE]", Utils.getRTLBlockquoteFormat())
                .replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">")
        } else {
            html = html.replace("[BLOCKQUOTE]", Utils.getLTRBlockquoteFormat())
        }

        // The content is inserted after the styling tokens are replaced, so bracketed text in the
        // content is not touched by those earlier steps. The later replacements still run over it.
        html = html.replace("[CONTENT]", detailHtml)
        // The rest of the work runs on the result of the HTML5 video script replacement.
        var newsContent = Utils.replaceHtml5VideosScript(mSectionId, html)

        //On enleve les adresses des images embeddees dans le contenu
        mMapPoint?.images?.forEach { mGBImage ->
            if (mGBImage?.url != null) {
                // For each point image with a URL, a src attribute that matches it exactly in
                // double quotes is emptied, so embedded copies of those images do not load.
                val uri = mGBImage.url
                val pattern = Pattern.quote("src=\"" + uri + "\"")
                newsContent = newsContent.replace(pattern.toRegex(), "src=\"\"")
            }
        }

        //Images shape css
        val imageShape = Settings.getGbsettingsSectionsShape(mSectionId)
        // Shape CSS for the point's images is generated from the section shape.
        val imageShapeCss = Utils.generateDetailImagesShapeCss(mMapPoint?.images, imageShape)
        val shapeCss = "</style>"
        // The shape CSS is placed before every closing style tag, including any that came in with
        // the content.
        newsContent = newsContent.replace("</style>".toRegex(), imageShapeCss + shapeCss)
        return newsContent
    }

    private fun configurePremiumSticker(){
        // Only visibility changes here; the view is looked up in onCreateView.
        mPremiumStickerView?.visibility = View.VISIBLE
    }
}
