/*
 * Holds a list of timestamps and a list of possibly null temp_c readings.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BodenSeries(
    val ts: List<String>? = null,
    @Json(name = "temp_c") val tempC: List<Double?>? = null
)
