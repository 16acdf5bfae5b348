/*
 * The fragment calls this once for each widget id in its section's settings and skips any widget
 * whose loader comes back null, so that widget gets no items and no margins entry. The article and
 * video loaders each serve two templates and take a WidgetIndicatorFactory type constant to tell
 * them apart. The other loaders are tied to one type and template each. Adding a widget kind means
 * adding a case to the key match here.
 */
package com.obvizo.v2.core.home.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.about.loaders.WidgetLoaderAbout
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBanner
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventImmersiveCardBanner
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapImmersiveCardBanner
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapVisualList
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastImmersiveCardBanner
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListGrenadinePlay
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBanner
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationVisualShortcut

/**
 * Creates the loader of a widget of a home from the type and the template of its settings.
 */
object HomeWidgetLoaderFactory {

    /**
     * @return the loader of the widget, null for a type and template without one
     */
    @JvmStatic
    fun createLoader(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener): WidgetLoader? {
        // Type and template are read separately from the widget's settings and then joined into
        // one key.
        val type = WidgetsSettings.getGbsettingsWidgetsType(widgetId)
        val template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId)
        // The key must match a case exactly, upper case included. For example, type ARTICLE with
        // template VISUAL_CARDS gives "ARTICLE/VISUAL_CARDS", which builds a
        // WidgetLoaderArticleBanner with TYPE_ARTICLE_VISUAL_CARDS. A null type or template is
        // written as the text "null", which matches no case and falls to else.
        return when ("$type/$template") {
            "ARTICLE/IMMERSIVE_CARD_BANNER" -> WidgetLoaderArticleBanner(context, widgetId, listener, WidgetIndicatorFactory.TYPE_ARTICLE_IMMERSIVE_CARD_BANNER)
            "ARTICLE/VISUAL_CARDS" -> WidgetLoaderArticleBanner(context, widgetId, listener, WidgetIndicatorFactory.TYPE_ARTICLE_VISUAL_CARDS)
            "VIDEO/IMMERSIVE_CARD_BANNER" -> WidgetLoaderVideoBanner(context, widgetId, listener, WidgetIndicatorFactory.TYPE_VIDEO_IMMERSIVE_CARD_BANNER)
            "VIDEO/VISUAL_CARDS" -> WidgetLoaderVideoBanner(context, widgetId, listener, WidgetIndicatorFactory.TYPE_VIDEO_VISUAL_CARDS)
            "SOUND/IMMERSIVE_CARD_BANNER" -> WidgetLoaderPodcastImmersiveCardBanner(context, widgetId, listener)
            "SOUND/LIST_GRENADINE_PLAY" -> WidgetLoaderPodcastListGrenadinePlay(context, widgetId, listener)
            "EVENT/IMMERSIVE_CARD_BANNER" -> WidgetLoaderEventImmersiveCardBanner(context, widgetId, listener)
            "MAP/IMMERSIVE_CARD_BANNER" -> WidgetLoaderMapImmersiveCardBanner(context, widgetId, listener)
            "MAP/VISUAL_LIST" -> WidgetLoaderMapVisualList(context, widgetId, listener)
            "NAVIGATION/VISUAL_SHORTCUT" -> WidgetLoaderListNavigationVisualShortcut(context, widgetId, listener)
            "ABOUT/TEXT" -> WidgetLoaderAbout(context, widgetId, listener)
            else -> null
        }
    }
}
