/*
 * Request body for creating a note: text is required, and the photo filename, compartment id and
 * plant id are optional snake_case fields.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateNoteRequest(
    val text: String,
    @Json(name = "photo_filename") val photoFilename: String? = null,
    @Json(name = "compartment_id") val compartmentId: Int? = null,
    @Json(name = "plant_id") val plantId: Int? = null,
)
