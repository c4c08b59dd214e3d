package com.obnevik.hanfai.data

import com.squareup.moshi.JsonClass

/** JWT claims (sub, role, iat, exp) */
@JsonClass(generateAdapter = true)
data class MeResponse(
    val sub: String? = null,
    val role: String? = null,
    val iat: Long? = null,
    val exp: Long? = null,
)
