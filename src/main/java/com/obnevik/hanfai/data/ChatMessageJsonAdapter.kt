/*
 * Reads and writes ChatMessage as a JSON object with "role" and "content" strings, both of which
 * must be present and non-null. One string adapter serves both fields, and unknown keys are
 * skipped. No property has a default, so no mask or reflective constructor is needed and the
 * public constructor is called directly.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("role", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "role")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ChatMessage").append(')') }

  override fun fromJson(reader: JsonReader): ChatMessage {
    var role: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here with unexpectedNull, before the end of the object is
        // reached.
        0 -> role = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
            "role", reader)
        1 -> content = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
      }
    }
    reader.endObject()
    // A key that never appeared fails with missingProperty only after the whole object is
    // consumed, and role is checked before content.
    return ChatMessage(
      role = role ?: throw Util.missingProperty("role", "role", reader),
      content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("role")
    this.stringAdapter.toJson(writer, value_.role)
    writer.name("content")
    this.stringAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
