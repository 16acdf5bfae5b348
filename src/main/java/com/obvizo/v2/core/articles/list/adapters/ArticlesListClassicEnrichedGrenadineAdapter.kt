/*
 * Builds ClassicEnrichedGrenadine indicators for the articles and keeps its own copy of the latest
 * article batch. That copy is what getOnCellClickListener hands to the detail screen, together
 * with the clicked position and the subsection index given at construction. Data arrives through
 * addListData. A click listener created earlier reads whatever mListData holds at the moment of
 * the click. The layout is a single linear column.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.app.Activity
import android.content.Context
import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicEnrichedGrenadineIndicator
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.data.models.content.GBArticle

/**
 * Adapter used by the [com.obvizo.v2.core.articles.list.fragments.ArticleListClassicEnrichedGrenadineFragment].
 */
class ArticlesListClassicEnrichedGrenadineAdapter(c: Context,
                                                  sectionId: String?,
                                                  private val subsectionIndex: Int)
    :  GBBaseRecyclerAdapter<GBArticle>(c, sectionId) {

    /**
     * Each non-null addListData call clears this list and refills it with that batch, whatever
     * cleanListBefore says. A null batch leaves it unchanged.
     */
    private var mListData = arrayListOf<GBArticle>()

    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val list = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()
        listData?.let {
            it.forEach { article -> list.add(ArticleListClassicEnrichedGrenadineIndicator(article)) }
            mListData.clear()
            mListData.addAll(it)
        }

        addGBListIndicators(list, cleanListBefore)
    }

    /**
     * The returned listener reads mListData when it is clicked, not when it is created. A negative
     * itemPosition makes the click do nothing.
     */
    fun getOnCellClickListener(itemPosition: Int): View.OnClickListener {
        return View.OnClickListener {
            if (itemPosition >= 0) {
                mContext.startActivity(NavigationAndDetailsFactory.createArticleDetailIntent(
                    mSectionId,
                    mListData,
                    itemPosition,
                    mContext,
                    subsectionIndex))
                // This runs after startActivity so that the transition applies to the launch just
                // made. The cast requires mContext to be an Activity.
                mContext?.let { context -> NavigationAnimationUtils.overrideForwardAnimation(context as Activity, mSectionId) }
            }
        }
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
