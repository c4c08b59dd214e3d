/*
 * Holds one optional string sent under the JSON key geerntet_am, defaulting to null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HarvestRequest(
    @Json(name = "geerntet_am") val geerntetAm: String? = null,
)
