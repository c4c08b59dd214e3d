/*
 * Carries one required password string, serialized as a JSON object.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordRequest(val password: String)
