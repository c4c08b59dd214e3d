package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** An analysis result. */
@JsonClass(generateAdapter = true)
data class Analysis(
    @param:Json(name = "image_path") val imagePath: String? = null,
    @param:Json(name = "source_path") val sourcePath: String? = null,
    val ts: String? = null,
    @param:Json(name = "created_at") val createdAt: String? = null,
    @param:Json(name = "compartment_id") val compartmentId: Int? = null,
    @param:Json(name = "health_score") val healthScore: Double? = null,
    val issues: List<String>? = null,
    val recommendations: List<String>? = null,
)
