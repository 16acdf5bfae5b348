/*
 * Holds a form section's shape, shadow and RTL flag, each read from Settings once at construction
 * using the section id. The shadow uses the fallback-aware getter, and the private setters keep
 * the values fixed afterwards.
 */
package com.obvizo.v2.core.forms

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings

class FormUIParameters(val mSectionId: String?) : BaseUIParameters() {
    var backgroundShape: GBSettingsShape? = Settings.getGbsettingsSectionsShape(mSectionId)
        private set
    var backgroundShadow: GBSettingsShadow? = Settings.getGbsettingsSectionsShadowWithFallback(mSectionId)
        private set

    var isRtl: Boolean = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        private set
}
