package com.obnevik.hanfai.data

import com.squareup.moshi.Json

/** Änderungen an einer Pflanze (PATCH); null-Felder werden nicht gesendet. */
data class UpdatePlantRequest(
    @Json(name = "compartment_id") val compartmentId: Int? = null,
    val name: String? = null,
    @Json(name = "strain_id") val strainId: Int? = null,
    @Json(name = "aktiv_seit") val aktivSeit: String? = null,
    val quelle: String? = null,
    val notizen: String? = null,
)
