package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Mehrstrain-Zuordnung: Liste der Strain-IDs eines Compartments. */
@JsonClass(generateAdapter = true)
data class CompartmentStrainsRequest(
    @Json(name = "strain_ids") val strainIds: List<Int>,
)
