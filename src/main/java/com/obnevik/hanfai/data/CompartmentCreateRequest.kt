package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request-Body zum Anlegen eines Abteils.
 * Standard: Gewächshaus 1, Seite links.
 */
@JsonClass(generateAdapter = true)
data class CompartmentCreateRequest(
    val name: String,
    @Json(name = "greenhouse_id") val greenhouseId: Int = 1,
    @Json(name = "pos_seite") val posSeite: String? = "links",
    @Json(name = "pos_reihe") val posReihe: Int? = null,
    /** Optionale Maße in Metern. */
    @Json(name = "breite_m") val breiteM: Double? = null,
    @Json(name = "tiefe_m") val tiefeM: Double? = null,
    /** Optional: Strain-Zuordnung beim Anlegen. */
    @Json(name = "strain_id") val strainId: Int? = null,
    @Json(name = "aktiv_seit") val aktivSeit: String? = null,
    val notizen: String? = null,
)
