/*
 * Wraps each article in an ArticleListCondensedIndicator and passes the batch to the base adapter
 * through addGBListIndicators. The two layout overrides below set the list to a linear layout with
 * a single column.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListCondensedIndicator
import com.obvizo.v2.core.data.models.content.GBArticle

/**
 * Adapter used by the [com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment].
 */
class ArticleListCondensedAdapter(c: Context,
                                  sectionId: String?)
    : GBBaseRecyclerAdapter<GBArticle>(c, sectionId) {

    /**
     * A null listData still calls addGBListIndicators, with an empty list and the caller's
     * cleanListBefore flag.
     */
    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val list = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()
        listData?.forEach { list.add(ArticleListCondensedIndicator(it)) }
        addGBListIndicators(list, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
