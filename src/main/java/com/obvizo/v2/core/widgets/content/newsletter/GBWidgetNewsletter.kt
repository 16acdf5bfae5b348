/*
 * Holds a newsletter widget item's header padding flags, all true by default, plus a builder that
 * can change the top and horizontal ones. The bottom flag is a val, so it stays true.
 */
package com.obvizo.v2.core.widgets.content.newsletter

import com.obvizo.v2.core.widgets.GBWidgetItem

class GBWidgetNewsletter : GBWidgetItem() {

    @get:JvmName("shouldApplyHeaderPaddingTop")
    var shouldApplyHeaderPaddingTop: Boolean = true
    @get:JvmName("shouldApplyHeaderPaddingBottom")
    val shouldApplyHeaderPaddingBottom: Boolean = true
    @get:JvmName("shouldApplyHeaderHorizontalsPadding")
    var shouldApplyHeaderHorizontalsPadding: Boolean = true

    /**
     * The builder passes a new GBWidgetNewsletter to the parent builder, which is why its setters
     * cast itemBuilt back to that type. Each setter returns the builder so calls can be chained.
     */
    class Builder(widgetId: String?, itemType: Int)
        : GBWidgetItem.Builder<GBWidgetItem.Builder<*>>(GBWidgetNewsletter(), widgetId, itemType) {

        fun setShouldApplyHeaderPaddingTop(shouldApplyPadding: Boolean): Builder {
            (itemBuilt as GBWidgetNewsletter).shouldApplyHeaderPaddingTop = shouldApplyPadding
            return this
        }

        fun setShouldApplyHeaderHorizontalsPadding(shouldApplyPadding: Boolean): Builder {
            (itemBuilt as GBWidgetNewsletter).shouldApplyHeaderHorizontalsPadding = shouldApplyPadding
            return this
        }
    }
}
