/*
 * Request body for creating a plant: compartment id and name are required, while strain id,
 * aktiv_seit, quelle and notizen are optional.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePlantRequest(
    @Json(name = "compartment_id") val compartmentId: Int,
    val name: String,
    @Json(name = "strain_id") val strainId: Int? = null,
    @Json(name = "aktiv_seit") val aktivSeit: String? = null,
    val quelle: String? = null,
    val notizen: String? = null,
)
