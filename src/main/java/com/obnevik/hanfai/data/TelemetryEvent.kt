/*
 * Defines the telemetry record that TelemetryEventJsonAdapter reads and writes, mapping snake_case
 * JSON keys to properties; screen and meta may be absent or null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelemetryEvent(
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "app_version_code") val appVersionCode: Int,
    @Json(name = "app_version_name") val appVersionName: String,
    val model: String,
    @Json(name = "os_version") val osVersion: String,
    val event: String,
    val screen: String? = null,
    val meta: String? = null,
)
