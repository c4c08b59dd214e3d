package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Antwort des Endpoints `GET app/version`.
 *
 * Feldnamen folgen dem Backend-Vertrag (snake_case via `@Json`).
 */
@JsonClass(generateAdapter = true)
data class AppVersionInfo(
    @Json(name = "version_code") val versionCode: Int? = null,
    @Json(name = "version_name") val versionName: String? = null,
    val notes: String? = null,
    val mandatory: Boolean? = null,
    /** Direkter Download-Link des APK. */
    @Json(name = "apk_url") val apkUrl: String? = null,
    @Json(name = "update_url") val updateUrl: String? = null
)
