package com.obvizo.v2.core.data.models.content

import com.fasterxml.jackson.databind.JsonNode

/** An article: the fields of [GBItem]. */
class GBArticle(json: JsonNode) : GBItem(json)
