/*
 * Holds an optional ok flag and ts string, both null when absent.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HealthResponse(
    val ok: Boolean? = null,
    val ts: String? = null,
)
