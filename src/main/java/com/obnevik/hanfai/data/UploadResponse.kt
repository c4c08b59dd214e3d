package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Antwort auf einen Foto-Upload. */
@JsonClass(generateAdapter = true)
data class UploadResponse(
    val ok: Boolean? = null,
    val filename: String? = null,
    val url: String? = null,
    @Json(name = "label_id") val labelId: Int? = null,
)
