package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Antwort auf eine Pflanzen-Aktualisierung. */
@JsonClass(generateAdapter = true)
data class PlantUpdateResponse(
    @Json(name = "ok") val ok: Boolean? = null,
    val plant: Plant? = null,
)
