/*
 * Builds a horizontally scrolling strip of up to four action buttons for a map point: route, mail,
 * phone and website. Each call to initContainerAndButtons decides from the point's data and the
 * section settings which buttons to show, clears the strip and rebuilds it through createButton.
 * After the next pre-draw pass, applyCorrectedLayoutParams resizes and spaces the buttons. Only
 * the first call sets the section id, the fading edges and the scroll-to-start listener. A lone
 * button keeps the default shape and stretches across the strip; several buttons get the custom
 * shape, a stacked icon-over-text layout and smaller text.
 */
package com.obvizo.v2.core.maps.detail.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.doOnPreDraw

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.toInt
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.views.GBHorizontalScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailBaseFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class MapsDetailGrenadineButtonsContainer : GBHorizontalScrollView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The layout is inflated into this scroll view itself. The inner LinearLayout is looked up at
     * once because the val has no initializer and must be assigned here. The fading edge is 70 dp
     * converted to pixels.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mButtonsContainer = findViewById(R.id.buttons_container)
        isHorizontalFadingEdgeEnabled = true
        setFadingEdgeLength(70.px)
    }

    private val LAYOUT_ID = R.layout.maps_detail_grenadine_buttons_container

    /**
     * Only the first call to initContainerAndButtons assigns this, so later calls keep using the
     * first section id for settings and links.
     */
    private var mSectionId = ""

    val mButtonsContainer: LinearLayout

    /**
     * An instance of ButtonShapeRule with nothing overridden, used for every button when more than
     * one is shown.
     */
    private val customButtonShapeRule = object : SettingsConstants.ButtonShapeRule() {}

    /**
     * Guards the one-time setup so that repeated rebuilds do not stack extra layout listeners.
     */
    private var mButtonsInitialized = false

    fun initContainerAndButtons(sectionId: String, isRtl: Boolean, mapPoint: GBMaps?) {
        if (!mButtonsInitialized) {
            mSectionId = sectionId
            // Only the side away from the start of the content fades: the left side in RTL and the
            // right side otherwise.
            enableLeftFadingEdge = isRtl
            enableRightFadingEdge = !isRtl
            // Every layout change scrolls back to the start side, so an RTL strip rests at its
            // right end.
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                fullScroll(if (isRtl) FOCUS_RIGHT else FOCUS_LEFT)
            }

            mButtonsInitialized = true
        }

        // LAT & LON
        val latitude = mapPoint?.latitude?.toString().orEmpty()
        // A null point or null coordinate gives an empty string, which disables the route button
        // below.
        val longitude = mapPoint?.longitude?.toString().orEmpty()

        // The route needs the setting not disabled, both strings non-empty and neither parsing to
        // exactly zero. For example, latitude "0.0" parses to 0f and hides the button, while an
        // unparsable string gives null, which is not 0f, and passes.
        val isRouteEnabled = !Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId) &&
            (latitude.isNotEmpty() && longitude.isNotEmpty()) && (latitude.toFloatOrNull() != 0f && longitude.toFloatOrNull() != 0f)

        val isEmergencyAvailable = Utils.isStringValid(mapPoint?.email)
        val isPhoneAvailable = Utils.isStringValid(mapPoint?.phoneNumber)
        val isWebsiteAvailable = Utils.isStringValid(mapPoint?.website)

        // Check how many buttons are going to be displayed
        val buttonsCount = (isRouteEnabled.toInt() + isEmergencyAvailable.toInt() + isPhoneAvailable.toInt() +
            isWebsiteAvailable.toInt())

        val isButtonAlone = (buttonsCount == 1)

        // Earlier buttons are removed so repeated calls do not append duplicates.
        mButtonsContainer.removeAllViews()

        if (isRouteEnabled) {
            val routeButton = createButton(
                buttonType = MapsDetailBaseFragment.ButtonType.ROUTE,
                gbSettingsButton = Settings.getGbsettingsSectionDetailSeeroutebutton(mSectionId),
                mapPoint = mapPoint,
                isButtonAlone = isButtonAlone
            )
            // The ROUTE branch of createButton sets no click listener, so it is attached here
            // using the coordinate strings checked above.
            routeButton.setOnClickListener {
                val uri = "https://maps.google.com/maps?daddr=$latitude,$longitude"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                routeButton.context.startActivity(intent)
            }
            mButtonsContainer.addView(routeButton)
        }

        // The mail, phone and website buttons all share this one settings entry; only the route
        // button has its own.
        val actionButtonSettings = Settings.getGbsettingsSectionDetailGrenadineActionbutton(mSectionId)

        // Despite its name, this flag tracks whether the point has an email, and it creates the
        // MAIL button.
        if(isEmergencyAvailable) {
            mButtonsContainer.addView(
                createButton(
                    buttonType = MapsDetailBaseFragment.ButtonType.MAIL,
                    gbSettingsButton = actionButtonSettings,
                    mapPoint = mapPoint,
                    isButtonAlone = isButtonAlone
                )
            )
        }

        if (isPhoneAvailable) {
            mButtonsContainer.addView(
                createButton(
                    buttonType = MapsDetailBaseFragment.ButtonType.TEL,
                    gbSettingsButton = actionButtonSettings,
                    mapPoint = mapPoint,
                    isButtonAlone = isButtonAlone
                )
            )
        }

        if (isWebsiteAvailable) {
            mButtonsContainer.addView(
                createButton(
                    buttonType = MapsDetailBaseFragment.ButtonType.WEBSITE,
                    gbSettingsButton = actionButtonSettings,
                    mapPoint = mapPoint,
                    isButtonAlone = isButtonAlone
                )
            )
        }

        // Apply correct layout params once the view is layout
        mButtonsContainer.doOnPreDraw {
            // This runs once before the next draw, when children are measured, so measuredWidth
            // and this view's width are available.
            val defaultIndex = mButtonsContainer.childCount - 1
            // The button at the end of the row gets no end margin: index 0 in RTL and the last
            // index otherwise. With three buttons in LTR, indices 0 and 1 get 8 dp and index 2
            // gets none.
            val marginEndIndex = if (isRtl) 0 else defaultIndex

            for (i in 0 until mButtonsContainer.childCount) {
                val button = mButtonsContainer.getChildAt(i)
                val applyMargins = (i != marginEndIndex)
                // True only when exactly one button exists; in that case the margin branch is
                // skipped anyway.
                val hasFullWidth = (defaultIndex == 0)
                button.applyCorrectedLayoutParams(applyMargins, hasFullWidth)
            }
        }
    }

    private fun View.applyCorrectedLayoutParams(
        applyMargins: Boolean,
        isFullWidth: Boolean,
    ) {
        // The cast holds because every child was added to the LinearLayout in
        // initContainerAndButtons.
        val layoutParams = layoutParams as LinearLayout.LayoutParams

        // The width is this scroll view's width minus the gutter dimension, not the inner row's
        // width.
        if (isFullWidth) {
            // Take the total width
            layoutParams.width = this@MapsDetailGrenadineButtonsContainer.width -
                resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_gutter)
        } else {
            val maxWidth = resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_max_button_width)
            // Restrict width only if the button exceeds it
            if (measuredWidth > maxWidth) {
                layoutParams.width = maxWidth
            }
            if (applyMargins) {
                layoutParams.marginEnd = 8.px
            }
        }

        // Reassigning the params makes the view pick up the changed width and margin.
        setLayoutParams(layoutParams)
    }

    /**
     * Styles a button for the given type and wires its click action, except for ROUTE, whose
     * listener initContainerAndButtons adds.
     */
    private fun createButton(
        buttonType: MapsDetailBaseFragment.ButtonType,
        gbSettingsButton: GBSettingsButton,
        mapPoint: GBMaps?,
        isButtonAlone: Boolean,
    ): GBButtonIcon {
        val button = GBButtonIcon(context)

        GBButtonGlobalStyleHelper.startHelperButton(button).run {
            val iconSize = button.resources.getDimensionPixelSize(R.dimen.map_detail_icon_w)
            // The lone button keeps the default V2 shape, and buttons in a group use
            // customButtonShapeRule.
            val buttonShapeRule = if (isButtonAlone) SettingsConstants.defaultButtonV2ShapeRule else customButtonShapeRule

            when (buttonType) {
                MapsDetailBaseFragment.ButtonType.ROUTE -> {
                    styleButtonWithLevelAndIcon(1, gbSettingsButton, "map", iconSize, buttonShapeRule)
                    button.text = Languages.getMapGrenadineSeeRoute()
                }
                MapsDetailBaseFragment.ButtonType.MAIL -> {
                    styleButtonWithLevelAndIcon(1, gbSettingsButton, "email", iconSize, buttonShapeRule)
                    button.text = Languages.getMapGrenadineSendMail()
                    button.setOnClickListener {
                        // Opens a mail composer addressed to the point's email, with empty subject
                        // and body.
                        IntentUtils.sendMail(button.context, "", "", mapPoint!!.email)
                    }
                }
                MapsDetailBaseFragment.ButtonType.TEL -> {
                    styleButtonWithLevelAndIcon(1, gbSettingsButton, "phone", iconSize, buttonShapeRule)
                    button.text = Languages.getMapGrenadinePhone()
                    button.setOnClickListener {
                        IntentUtils.dialNumber(button.context, mapPoint?.phoneNumberUrl)
                    }
                }
                MapsDetailBaseFragment.ButtonType.WEBSITE -> {
                    styleButtonWithLevelAndIcon(1, gbSettingsButton, "web", iconSize, buttonShapeRule)
                    button.text = Languages.getMapGrenadineWebsite()
                    button.setOnClickListener {
                        val linksManager = GBLinksManager.instance()
                        // An internal link handler gets the website first, with a webview context
                        // for this section. Only if it does not handle the link is the site opened
                        // as custom or external web, which requires the button's context to be an
                        // Activity.
                        if (!linksManager.processInternalLink(mapPoint!!.website,
                                GBLinkContextBundle.createWebviewContext(button.context, mapPoint.website, mSectionId))) {
                            GBLinksManager.instance().goToCustomOrExternalWeb(button.context as Activity, mapPoint.website, mSectionId)
                        }
                    }
                }
            }
        }

        // Labels stay on one line and are cut with an ellipsis, and each button is at least 88 dp
        // wide.
        button.textView.maxLines = 1
        button.textView.ellipsize = TextUtils.TruncateAt.END
        button.setMinimumWidth(88.px)

        // Grouped buttons put the icon centered above the label, separated by the title spacing,
        // with 11 text and no forced capitals.
        if (!isButtonAlone) {
            button.orientation = LinearLayout.VERTICAL
            button.gravity = Gravity.CENTER
            button.setIconMargins(
                left = 0,
                top = 0,
                right = 0,
                bottom = button.resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_button_icon_title_spacing)
            )

            button.textView.isAllCaps = false
            button.textView.setTextSize(11f)
        }

        return button
    }
}
