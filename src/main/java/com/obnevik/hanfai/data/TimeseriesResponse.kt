/*
 * Wraps the two optional series of a timeseries reply; either key may be missing or null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimeseriesResponse(
    @Json(name = "raspi_sensors") val raspiSensors: SensorSeries? = null,
    @Json(name = "bodenfeuchte") val bodenfeuchte: BodenSeries? = null,
)
