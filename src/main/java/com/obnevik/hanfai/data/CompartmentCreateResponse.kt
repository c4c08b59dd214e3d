package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Antwort beim Anlegen eines Compartments.
 */
@JsonClass(generateAdapter = true)
data class CompartmentCreateResponse(
    @Json(name = "ok") val ok: Boolean? = null,
    val id: Int? = null,
)
