/*
 * Holds one set of live sensor values; every field is nullable and defaults to null, so any key
 * may be absent, and @Json maps the snake_case keys.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveSensors(
    @Json(name = "co2_ppm") val co2Ppm: Double? = null,
    @Json(name = "temp_c") val tempC: Double? = null,
    @Json(name = "rh_pct") val rhPct: Double? = null,
    @Json(name = "lux_lx") val luxLx: Double? = null,
    @Json(name = "soil_temp_c") val soilTempC: Double? = null,
    @Json(name = "vpd_kpa") val vpdKpa: Double? = null,
    val ts: String? = null,
    val fresh: Boolean? = null,
)
