package com.obvizo.v2.core.users.data

import com.fasterxml.jackson.databind.JsonNode

/**
 * A user account of the content server's users API: who the user is and the token its requests carry.
 */
data class GBClassicUser(
    val id: String = "",
    val token: String = "",
    val displayName: String = "",
    val email: String = "",
    private val passwordSet: Boolean = false,
    val adsDisabled: Boolean = false
) {

    /**
     * @return true when the account has a password (an account made through a social login may have none)
     */
    fun hasPassword(): Boolean = passwordSet

    /**
     * @return true for a logged in account
     */
    fun isValid(): Boolean = token.isNotEmpty()

    /**
     * Missing fields read as empty text or false. A user object without a token makes an invalid
     * user, which logs the app out.
     */
    companion object {

        /**
         * Reads the user object of an answer of the users API
         */
        fun fromJson(node: JsonNode): GBClassicUser = GBClassicUser(
            id = node.path("id").asText(""),
            token = node.path("token").asText(""),
            displayName = node.path("displayName").asText(""),
            email = node.path("email").asText(""),
            passwordSet = node.path("hasPassword").asBoolean(false),
            adsDisabled = node.path("adsDisabled").asBoolean(false)
        )
    }
}
