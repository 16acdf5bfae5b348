/*
 * Looks up one item from the intent and fills the fixed detail layout with it, leaving the infos
 * line to the subclass through getInfos. The item id is taken from the id list at the selected
 * position and looked up in DataManager's detail cache. If either step fails, the activity
 * finishes before setting any content. Each text view gets the section's font before its text, and
 * views with nothing to show are hidden.
 */
package com.obvizo.v2.core.common.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings

/**
 * Detail screen of one item of a list, opened with an intent of [NavigationAndDetailsFactory]: it shows the image,
 * the title, the infos and the text of the item at the position given, with the detail fonts of the section.
 */
abstract class SimpleItemDetailActivity : AppCompatActivity() {

    protected var mSectionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSectionId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID).orEmpty()
        val itemsIds = intent.getStringArrayListExtra(NavigationAndDetailsFactory.EXTRA_ITEMS_IDS).orEmpty()
        // The position defaults to 0, so without the extra the first id is opened.
        val position = intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_SELECTED_ITEM, 0)
        // getOrNull turns an out-of-range position, such as 5 in a list of 3 ids, into null
        // instead of throwing.
        val item = itemsIds.getOrNull(position)?.let { DataManager.instance().getItemFromCacheForDetails(it) }
        if (item == null) {
            // finish() does not stop onCreate by itself, hence the return; no layout is set when
            // the item is missing.
            finish()
            return
        }

        setContentView(R.layout.lists_item_detail_activity)
        title = item.title
        // Color.WHITE is passed to the settings lookup as the fallback colour for the scroll
        // view's background.
        findViewById<View>(R.id.item_detail_scroll)
            .setBackgroundColor(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId, Color.WHITE))

        val imageView = findViewById<GBImageView>(R.id.item_detail_image)
        val imageUrl = item.largeThumbnailByDensity
        // An empty large thumbnail url hides the image view instead of leaving an empty frame.
        if (imageUrl.isEmpty()) {
            imageView.visibility = View.GONE
        } else {
            DataManager.instance().loadItemImage(imageUrl, imageView, null)
        }

        findViewById<GBTextView>(R.id.item_detail_title).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId))
            text = item.title
        }

        findViewById<GBTextView>(R.id.item_detail_infos).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId))
            val infos = getInfos(item)
            text = infos
            // Blank infos, such as only spaces, hide the line entirely.
            visibility = if (infos.isBlank()) View.GONE else View.VISIBLE
        }

        findViewById<GBTextView>(R.id.item_detail_text).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionsDetailTextfont(mSectionId))
            // The content is parsed as HTML in compact mode, then trimmed of leading and trailing
            // whitespace before it is shown.
            text = HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
            visibility = if (item.content.isBlank()) View.GONE else View.VISIBLE
        }
    }

    /**
     * @return the line shown under the title of the item
     */
    protected abstract fun getInfos(item: GBItem): String
}
