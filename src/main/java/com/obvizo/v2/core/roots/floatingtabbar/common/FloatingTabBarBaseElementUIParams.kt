/*
 * Holds the styling values for a floating tab bar element and fills them from BrowsingSettings for
 * a given browsing mode. Almost every property has a private setter, so inside this class only
 * generateParameters writes them; callers build the object, call generateParameters once, then
 * read the fields. Until that call the colors stay transparent and the lateinit properties are
 * unset. The properties prefixed "other" are read from a separate group of BrowsingSettings
 * getters from the unprefixed ones, so the two sets can differ for the same mode.
 */
package com.obvizo.v2.core.roots.floatingtabbar.common

import android.graphics.Color
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettingsConstants.ShowTitleType
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

class FloatingTabBarBaseElementUIParams : GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters() {

    /**
     * Stays ALWAYS until generateParameters copies the mode's setting in.
     */
    var showTitleType = ShowTitleType.ALWAYS
        get() = field
        private set

    var backgroundGradient: GBSettingsGradient? = null
        get() = field
        private set

    /**
     * This and the other Int colors hold Color.TRANSPARENT until generateParameters runs, so an
     * element drawn before then paints nothing for them.
     */
    var bulletColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var bulletBackgroundColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var borderColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var backgroundColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var overridableIconSelectedColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var overridableIconNormalColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var overridableSelectedBackgroundColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var overridableSelectedBackgroundImage: GBSettingsImage? = null
        get() = field
        private set

    /**
     * Unlike most fields this has a public setter and no default; reading it before
     * generateParameters or an outside assignment throws UninitializedPropertyAccessException.
     */
    lateinit var overridableIcon: GBSettingsImage

    lateinit var overridableTitleFont: GBSettingsFont

    /**
     * Lateinit like the icon and fonts, so it has the same read-before-generateParameters failure.
     */
    lateinit var shadow: GBSettingsShadow

    var otherBackgroundColor: Int = Color.TRANSPARENT
        get() = field
        private set

    /**
     * Stays BLUR until generateParameters replaces it with the mode's configured effect.
     */
    var otherBackgroundEffect: BrowsingSettings.BrowsingBgEffectType =
        BrowsingSettings.BrowsingBgEffectType.BLUR
        get() = field
        private set

    /**
     * Defaults to true, so the icon counts as shown unless the settings for the mode turn it off.
     */
    var otherShowIcon: Boolean = true
        get() = field
        private set

    /**
     * Lateinit, so it must be assigned, normally by generateParameters, before anything reads it.
     */
    lateinit var otherOverridableTitleFont: GBSettingsFont

    var otherOverridableIconNormalColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var otherCellBackgroundColor: Int = Color.TRANSPARENT
        get() = field
        private set

    var otherCloseIconColor: Int = Color.TRANSPARENT
        get() = field
        private set

    lateinit var otherOverridableIcon: GBSettingsImage

    /**
     * Each call overwrites every listed field for the given mode, so calling again with another
     * mode fully restyles the same instance. The mode may be null; it is passed unchanged to each
     * BrowsingSettings getter.
     */
    override fun generateParameters(
        gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType?,
        browsingElementLocation: GBBaseBrowsingElementItem.BrowsingElementLocation?,
    ): FloatingTabBarBaseElementUIParams {
        // Replaces the inherited background shape on every call with a new CUSTOM shape whose
        // first argument is null.
        this.mBackgroundShape = GBSettingsShape(null, GBUIShape.ShapeType.CUSTOM)

        this.backgroundGradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(
            gbBrowsingModeType,
        )
        this.backgroundColor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(
            gbBrowsingModeType,
        )
        this.showTitleType = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowTitleType(
            gbBrowsingModeType,
        )
        // Assigns a lateinit field, which makes overridableTitleFont safe to read after this call.
        this.overridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(
            gbBrowsingModeType,
        )
        this.overridableIcon =
            BrowsingSettings.getGBSettingsRootBrowsingOverridableIcon(gbBrowsingModeType)

        this.borderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(gbBrowsingModeType)

        this.bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(
            gbBrowsingModeType,
        )
        this.bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(
            gbBrowsingModeType,
        )

        // Assigns the lateinit shadow; readers that run before this line would throw.
        this.shadow = BrowsingSettings.getGBSettingsRootBrowsingShadow(gbBrowsingModeType)

        this.overridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(gbBrowsingModeType)
        this.overridableIconSelectedColor =
            BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(gbBrowsingModeType)

        this.overridableSelectedBackgroundImage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(gbBrowsingModeType)
        this.overridableSelectedBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(gbBrowsingModeType)

        // From here the "other" values are filled; three of them are lateinit and are set only
        // here.
        this.otherBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundColor(gbBrowsingModeType)
        this.otherBackgroundEffect = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundeffect(gbBrowsingModeType)
        this.otherOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableTitlefont(gbBrowsingModeType)
        this.otherShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherShowIcon(gbBrowsingModeType)
        this.otherOverridableIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIcon(gbBrowsingModeType)
        this.otherOverridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(gbBrowsingModeType)
        this.otherCellBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOtherCellBackgroundColor(gbBrowsingModeType)
        this.otherCloseIconColor = BrowsingSettings.getGBSettingsRootBrowsingOtherCloseIconColor(gbBrowsingModeType)

        // Returns the same instance, so a call can be chained straight onto construction.
        return this
    }
}
