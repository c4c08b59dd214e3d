/*
 * Role and content of one chat turn, both required and non-null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessage(
  val role: String,
  val content: String,
)
