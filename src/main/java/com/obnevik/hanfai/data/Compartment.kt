package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Abteil, wie es vom Backend gelesen wird. `strain` und `details`
 * sind nicht Teil der Schreib-Payload; siehe [CompartmentCreateRequest].
 */
@JsonClass(generateAdapter = true)
data class Compartment(
    val id: Int,
    val name: String? = null,
    @Json(name = "greenhouse_id")
    val greenhouseId: Int? = null,
    /** Seite, z.B. 'links'. */
    @Json(name = "pos_seite")
    val posSeite: String? = null,
    @Json(name = "pos_reihe")
    val posReihe: Int? = null,
    val strain: Strain? = null,
    @Json(name = "strains")
    val strains: List<Strain>? = null,
    @Json(name = "aktiv_seit")
    val aktivSeit: String? = null,
    val lifecycle: Lifecycle? = null,
    val details: CompartmentDetails? = null,
)
