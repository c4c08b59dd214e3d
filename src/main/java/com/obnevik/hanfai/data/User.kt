package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ── User ─────────────────────────────────────────────────────────────────────

@JsonClass(generateAdapter = true)
data class User(
    val id:        Int?   = null,
    val username:  String,
    val role:      String? = null,
    @Json(name = "created_at") val createdAt: String? = null
)
