/*
 * Widget item that carries one article, which its builder sets while building it.
 */
package com.obvizo.v2.core.widgets.content.articles.data

import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * A widget item showing an article.
 */
class GBWidgetArticle : GBWidgetItem() {

    /**
     * Reading this before setArticle has run throws UninitializedPropertyAccessException. The
     * private setter leaves the nested Builder as the only writer.
     */
    lateinit var article: GBArticle
        private set

    class Builder(widgetId: String?, itemType: Int) :
        GBWidgetItem.Builder<GBWidgetArticle.Builder>(GBWidgetArticle(), widgetId, itemType) {

        fun setArticle(article: GBArticle): GBWidgetArticle.Builder {
            (itemBuilt as GBWidgetArticle).article = article
            return this
        }
    }
}
