/*
 * Describes a photo record whose four JSON fields are all optional; compartment_id maps to
 * compartmentId.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Photo(
    val path: String? = null,
    val ts: String? = null,
    @Json(name = "compartment_id") val compartmentId: Int? = null,
    val url: String? = null,
)
