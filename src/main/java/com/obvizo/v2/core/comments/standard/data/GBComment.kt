package com.obvizo.v2.core.comments.standard.data

import com.fasterxml.jackson.databind.JsonNode

/**
 * A comment of an item, as the comments url of the item lists them:
 * `{"items": [{"id": "...", "author": "...", "date": "...", "content": "..."}]}`
 */
data class GBComment(
    val id: String,
    val author: String,
    val date: String,
    val content: String
) {
    companion object {

        /**
         * A missing or null field becomes an empty string, never null.
         */
        fun fromJson(node: JsonNode): GBComment = GBComment(
            id = node.path("id").asText(""),
            author = node.path("author").asText(""),
            date = node.path("date").asText(""),
            content = node.path("content").asText("")
        )

        /**
         * The comments of an answer of a comments url
         */
        fun listFromJson(root: JsonNode?): List<GBComment> =
            root?.path("items")?.map { fromJson(it) } ?: emptyList()
    }
}
