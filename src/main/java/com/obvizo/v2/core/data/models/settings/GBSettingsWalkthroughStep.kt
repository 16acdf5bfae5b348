/*
 * Builds one walkthrough step from an optional JSON node. Every styling property starts from a
 * walkthrough-wide default taken from Settings. The init block replaces a property only when the
 * node supplies the matching object or string. With a null node, the step keeps empty text, an
 * empty media object and every default. Properties are set only during construction.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class GBSettingsWalkthroughStep(jsonNode: JsonNode?) {

    private val JSON_ID = "id"
    private val JSON_TITLE = "title"
    private val JSON_DESCRIPTION = "description"
    private val JSON_MEDIA = "media"

    private var id: String = ""
    var title: String = ""
        private set
    var description: String = ""
        private set
    var media: GBSettingsMedia = GBSettingsMedia()
        private set
    /**
     * These initializers run before the init block, so each default is fetched even when the node
     * later overrides it.
     */
    var background: GBSettingsBackground = Settings.getGbsettingsWalkthroughBackground()
        private set
    var contentAlign : SettingsConstants.WalkthroughContentAlign = Settings.getGbsettingsWalkthroughContentalign()
        private set
    var titleFont: GBSettingsFont = Settings.getGbsettingsWalkthroughTitlefont()
        private set
    var titleFontGradient: GBSettingsGradient = Settings.getGbsettingsWalkthroughTitlefontColordient()
        private set
    var stepTitleFont: GBSettingsFont = Settings.getGbsettingsWalkthroughSteptitlefont()
        private set
    var stepTitleFontGradient: GBSettingsGradient = Settings.getGbsettingsWalkthroughSteptitlefontColorgradient()
        private set
    var stepDescriptionFont: GBSettingsFont = Settings.getGbsettingsWalkthroughStepdescriptionfont()
        private set
    var skipButton: GBSettingsButton = Settings.getGbsettingsWalkthroughSkipbutton()
        private set
    var nextButton: GBSettingsButton = Settings.getGbsettingsWalkthroughNextbutton()
        private set
    var effectImage: GBSettingsEffectImage = Settings.getGbsettingsWalkthroughEffectimage()
        private set
    var pagerOnColor: Int = Settings.getGbsettingsWalkthroughPagerOncolor()
        private set

    init {
        jsonNode?.let {
            id = Settings.getString(jsonNode, JSON_ID, "")
            title = Settings.getString(jsonNode, JSON_TITLE, "")
            description = Settings.getString(jsonNode, JSON_DESCRIPTION, "")
            // Unlike the styling fields, media has no fallback: whatever getObject returns is
            // passed straight to the constructor.
            media = GBSettingsMedia(Settings.getObject(jsonNode, JSON_MEDIA))
            // The has() check means a node without this key keeps the default background set
            // above.
            if (jsonNode.has("background")) {
                background = GBSettingsBackground(Settings.getObject(jsonNode, "background"))
            }
            // A null default separates a missing key from a present one, and only a present value
            // is mapped through getType. For example, an absent contentAlign gives null here,
            // which selects the default alignment.
            val contentAlignStr = Settings.getString(jsonNode, "contentAlign", null)
            contentAlign = contentAlignStr?.let { SettingsConstants.WalkthroughContentAlign.getType(it) } ?: Settings.getGbsettingsWalkthroughContentalign()
            titleFont = Settings.getObject(jsonNode, "titleFont")?.let { GBSettingsFont(it) } ?: Settings.getGbsettingsWalkthroughTitlefont()
            // The gradient comes from the colorGradient child of titleFont. The default is used
            // only when titleFont itself is absent. A titleFont without colorGradient passes that
            // nested lookup result to GBSettingsGradient unchanged.
            titleFontGradient = Settings.getObject(jsonNode, "titleFont")?.let {
                GBSettingsGradient(Settings.getObject(it, "colorGradient"))
            } ?: Settings.getGbsettingsWalkthroughTitlefontColordient()
            stepTitleFont = Settings.getObject(jsonNode, "stepTitleFont")?.let { GBSettingsFont(it) } ?: Settings.getGbsettingsWalkthroughSteptitlefont()
            stepTitleFontGradient = Settings.getObject(jsonNode, "stepTitleFont")?.let {
                GBSettingsGradient(Settings.getObject(it, "colorGradient"))
            } ?: Settings.getGbsettingsWalkthroughSteptitlefontColorgradient()
            stepDescriptionFont = Settings.getObject(jsonNode, "stepDescriptionFont")?.let { GBSettingsFont(it) } ?: Settings.getGbsettingsWalkthroughStepdescriptionfont()
            skipButton = Settings.getObject(jsonNode, "skipButton")?.let { GBSettingsButton(it) } ?: Settings.getGbsettingsWalkthroughSkipbutton()
            nextButton = Settings.getObject(jsonNode, "nextButton")?.let { GBSettingsButton(it) } ?: Settings.getGbsettingsWalkthroughNextbutton()
            effectImage = Settings.getObject(jsonNode, "effectImage")?.let { GBSettingsEffectImage(it) } ?: Settings.getGbsettingsWalkthroughEffectimage()
            // Only onColor is read from pager, and the default on-color serves both as getColor's
            // fallback and for a missing pager.
            pagerOnColor = Settings.getObject(jsonNode, "pager")?.let {
                Settings.getColor(it, "onColor", Settings.getGbsettingsWalkthroughPagerOncolor())
            } ?: Settings.getGbsettingsWalkthroughPagerOncolor()

        }
    }
}
