/*
 * Carries the fields for creating a strain, mirroring Strain's JSON keys but without id.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only name lacks a default and is non-null, so the generated adapter fails on JSON without it.
 */
@JsonClass(generateAdapter = true)
data class StrainCreateRequest(
    val name: String,
    val beschreibung: String? = null,
    val notizen: String? = null,
    val genetik: String? = null,
    val schwierigkeit: String? = null,
    val hoehe: String? = null,
    val geschmack: String? = null,
    @Json(name = "bluetezeit_wochen") val bluetezeitWochen: Int? = null,
    @Json(name = "ertrag_indoor_g_m2") val ertragIndoorGM2: Int? = null,
    @Json(name = "thc_pct") val thcPct: Double? = null,
    @Json(name = "cbd_pct") val cbdPct: Double? = null,
)
