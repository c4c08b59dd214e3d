/*
 * Every property is nullable with a null default, so a key missing from the JSON leaves that
 * property null instead of failing.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Codegen adapter maps snake_case keys such as thc_pct to camelCase properties.
 */
@JsonClass(generateAdapter = true)
data class Strain(
    val id: Int? = null,
    val name: String? = null,
    @Json(name = "bluetezeit_wochen") val bluetezeitWochen: Int? = null,
    val beschreibung: String? = null,
    val notizen: String? = null,
    val genetik: String? = null,
    @Json(name = "ertrag_indoor_g_m2") val ertragIndoorGM2: Int? = null,
    @Json(name = "thc_pct") val thcPct: Double? = null,
    @Json(name = "cbd_pct") val cbdPct: Double? = null,
    val schwierigkeit: String? = null,
    val hoehe: String? = null,
    val geschmack: String? = null,
)
