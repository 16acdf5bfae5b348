/*
 * Maps the item type of a widget item to the indicator that draws it, and names the item types and
 * the widget display types as constants. buildIndicator matches the item's type against the type
 * constants and builds the matching indicator around that item. A type with no match gives null,
 * so callers check the result before use, as the banner adapter does by skipping such items.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.widgets.about.indicators.GBWidgetAboutTextIndicator
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetGrenadineHeaderIndicator
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleVisualCardsIndicator
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapVisualListIndicator
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListGrenadinePlayIndicator
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoVisualCardsIndicator
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualShortcutIndicator

/**
 * Builds the indicator of a widget item from its item type.
 */
object WidgetIndicatorFactory {

    /** Item types of the widget items. */
    const val TYPE_MAP_VISUAL_LIST = 96
    /**
     * Each item type value must stay unique, since in the when below a duplicated value would send
     * both types to the first matching branch and leave the other unreachable.
     */
    const val TYPE_GRENADINE_HEADER = 98
    const val TYPE_ABOUT_TEXT = 100
    const val TYPE_ARTICLE_IMMERSIVE_CARD_BANNER = 101
    const val TYPE_ARTICLE_VISUAL_CARDS = 102
    const val TYPE_VIDEO_IMMERSIVE_CARD_BANNER = 103
    const val TYPE_VIDEO_VISUAL_CARDS = 104
    /**
     * The two banner indicators are built without an import, so they live in this package.
     */
    const val TYPE_BANNER_GRENADINE = 106
    const val TYPE_BANNER_VERTICAL_LIST = 107
    const val TYPE_PODCAST_LIST_GRENADINE_PLAY = 108
    const val TYPE_MAP_IMMERSIVE_CARD_BANNER = 111
    const val TYPE_EVENT_IMMERSIVE_CARD_BANNER = 112
    const val TYPE_NAVIGATION_VISUAL_SHORTCUT = 113
    const val TYPE_PODCAST_IMMERSIVE_CARD_BANNER = 116

    /** Display types of the widgets: their items in a grid or in a list. */
    const val DISPLAY_GRID = 114
    /**
     * The display types are not among the branches of buildIndicator, so an item whose type held
     * one of these values would get null.
     */
    const val DISPLAY_LIST = 115

    /**
     * @return the indicator showing the item, null for an item type without one
     */
    @JvmStatic
    fun buildIndicator(item: GBWidgetItem): WidgetBaseIndicator? =
        when (item.itemType) {
            // Each branch passes the item itself to the indicator's constructor; for example, an
            // item of type TYPE_ABOUT_TEXT gets a GBWidgetAboutTextIndicator showing that item.
            TYPE_MAP_VISUAL_LIST -> GBWidgetMapVisualListIndicator(item)
            TYPE_GRENADINE_HEADER -> GBWidgetGrenadineHeaderIndicator(item)
            TYPE_ABOUT_TEXT -> GBWidgetAboutTextIndicator(item)
            TYPE_ARTICLE_IMMERSIVE_CARD_BANNER -> GBWidgetArticleImmersiveCardBannerIndicator(item)
            TYPE_ARTICLE_VISUAL_CARDS -> GBWidgetArticleVisualCardsIndicator(item)
            TYPE_VIDEO_IMMERSIVE_CARD_BANNER -> GBWidgetVideoImmersiveCardBannerIndicator(item)
            TYPE_VIDEO_VISUAL_CARDS -> GBWidgetVideoVisualCardsIndicator(item)
            TYPE_BANNER_GRENADINE -> GBWidgetBannerGrenadineIndicator(item)
            TYPE_BANNER_VERTICAL_LIST -> GBWidgetBannerVerticalListIndicator(item)
            TYPE_PODCAST_LIST_GRENADINE_PLAY -> GBWidgetPodcastListGrenadinePlayIndicator(item)
            TYPE_MAP_IMMERSIVE_CARD_BANNER -> GBWidgetMapImmersiveCardBannerIndicator(item)
            TYPE_EVENT_IMMERSIVE_CARD_BANNER -> GBWidgetEventImmersiveCardBannerIndicator(item)
            TYPE_NAVIGATION_VISUAL_SHORTCUT -> GBWidgetListNavigationVisualShortcutIndicator(item)
            // Any value not listed above, including 0 from an item whose type was never set, falls
            // to the else branch and yields null.
            TYPE_PODCAST_IMMERSIVE_CARD_BANNER -> GBWidgetPodcastImmersiveCardBannerIndicator(item)
            else -> null
        }
}
