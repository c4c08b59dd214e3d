/*
 * Holds one note read from JSON, with optional author, text, photo file name, compartment and
 * plant links and creation time; only id is required.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Note(
    val id: Int,
    val author: String? = null,
    val text: String? = null,
    @Json(name = "photo_filename") val photoFilename: String? = null,
    @Json(name = "compartment_id") val compartmentId: Int? = null,
    @Json(name = "plant_id") val plantId: Int? = null,
    @Json(name = "created_at") val createdAt: String? = null,
)
