/*
 * Holds a login reply: token, token type, username and role; the first two come from snake_case
 * JSON keys.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponse(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "token_type") val tokenType: String? = "bearer",
    val username: String? = null,
    val role: String? = null,
)
