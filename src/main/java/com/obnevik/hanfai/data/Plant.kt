package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Pflanze, wie sie vom Backend geliefert wird. */
@JsonClass(generateAdapter = true)
data class Plant(
    val id: Int,
    @Json(name = "compartment_id") val compartmentId: Int? = null,
    val name: String? = null,
    @Json(name = "strain_id") val strainId: Int? = null,
    @Json(name = "aktiv_seit") val aktivSeit: String? = null,
    val quelle: String? = null,
    val notizen: String? = null,
    val status: String? = null,
    @Json(name = "geerntet_am") val geerntetAm: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
    @Json(name = "strain_name") val strainName: String? = null,
)
