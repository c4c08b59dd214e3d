/*
 * A chat message with optional history, compartment id and image path, each defaulting to null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRequest(
  val message: String,
  val history: List<ChatMessage>? = null,
  @Json(name = "compartment_id")
  val compartmentId: Int? = null,
  @Json(name = "image_path")
  val imagePath: String? = null,
)
