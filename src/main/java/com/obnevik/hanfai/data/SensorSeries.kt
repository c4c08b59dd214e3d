package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Wide-format series: parallel lists keyed by `ts`. */
@JsonClass(generateAdapter = true)
data class SensorSeries(
    val ts: List<String>? = null,
    @Json(name = "co2_ppm") val co2Ppm: List<Double?>? = null,
    @Json(name = "temp_c") val tempC: List<Double?>? = null,
    @Json(name = "rh_pct") val rhPct: List<Double?>? = null,
    @Json(name = "lux") val luxLx: List<Double?>? = null,
    @Json(name = "vpd_kpa") val vpdKpa: List<Double?>? = null,
    @Json(name = "soil_temp_c") val soilTempC: List<Double?>? = null,
)
