/*
 * Chat reply with optional history and response text, both defaulting to null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatResponse(
  val history: List<ChatMessage>? = null,
  val response: String? = null,
)
