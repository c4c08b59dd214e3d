package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Vegetations-/Erntephase. */
@JsonClass(generateAdapter = true)
data class Lifecycle(
    val phase: String? = null,
    val day: Int? = null,
    @Json(name = "total_days") val totalDays: Int? = null,
    @Json(name = "progress_pct") val progressPct: Double? = null,
    val label: String? = null,
)
