package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails

/**
 * The tokens that the subscription texts of the settings may hold, replaced by the values of a product.
 */
object SubscriptionTokenUtils {

    const val TITLE_TOKEN = "[TITLE]"
    const val PRICE_TOKEN = "[PRICE]"
    const val PERIOD_TOKEN = "[PERIOD]"
    const val TRIAL_ABO_TOKEN = "[TRIAL_ABO]"

    /**
     * @return [text] with each token replaced by the value of [product]
     */
    @JvmStatic
    fun replaceTokenInSubscriptionString(text: String, product: GBProductDetails): String =
        text.replace(TITLE_TOKEN, product.title)
            .replace(PRICE_TOKEN, product.price)
            .replace(PERIOD_TOKEN, formatPeriod(product.subscriptionPeriod))
            .replace(TRIAL_ABO_TOKEN, formatPeriod(product.trialPeriod))

    /**
     * An ISO 8601 period of the store ("P1M", "P7D", "P1Y", "P2W") in words
     */
    @JvmStatic
    fun formatPeriod(period: String): String {
        val match = Regex("^P(\\d+)([DWMY])$").find(period) ?: return period
        val count = match.groupValues[1].toInt()
        val unit = when (match.groupValues[2]) {
            "D" -> "day"
            "W" -> "week"
            "M" -> "month"
            else -> "year"
        }
        return if (count == 1) "1 $unit" else "$count ${unit}s"
    }
}
