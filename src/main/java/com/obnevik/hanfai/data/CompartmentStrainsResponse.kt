package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Antwort auf die Mehrstrain-Zuordnung, z. B. {"ok":true, "strains":[...]}.
 * Beide Felder sind nullable und koennen fehlen.
 */
@JsonClass(generateAdapter = true)
data class CompartmentStrainsResponse(
    @Json(name = "ok") val ok: Boolean? = null,
    val strains: List<Strain>? = null,
)
