package com.obvizo.v2.core.videos.detail.activities

import com.obvizo.v2.core.common.activities.SimpleItemDetailActivity
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings

/**
 * Detail screen of a video: its image, title, infos (the detail infos template of the section) and text.
 */
class VideoDetailClassicActivity : SimpleItemDetailActivity() {

    override fun getInfos(item: GBItem): String =
        if (Settings.getGbsettingsSectionsDetailInfosEnabled(mSectionId))
            item.replaceTagsInString(Settings.getGbsettingsSectionsDetailInfosTemplate(mSectionId))
        else ""
}
