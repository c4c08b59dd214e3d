/*
 * Pairs an optional ok flag with an optional nested Strain for Moshi.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StrainResponse(
  @Json(name = "ok") val ok: Boolean? = null,
  val strain: Strain? = null,
)
