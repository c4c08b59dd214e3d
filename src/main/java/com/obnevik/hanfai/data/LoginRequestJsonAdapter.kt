/*
 * Converts LoginRequest to and from a JSON object with the required string keys username and
 * password. Reading skips unknown names and rejects an explicit null for either key as soon as it
 * is read. After the object ends, it rejects any key that never appeared. Writing emits both keys
 * in order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [LoginRequest]
 */
class LoginRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LoginRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * Capacity 34 is exactly the length of the returned text.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LoginRequest").append(')') }

  override fun fromJson(reader: JsonReader): LoginRequest {
    var username: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A literal null fails at once through unexpectedNull, because the field cannot hold
          // null.
          username = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("username", "username", reader)
        }
        1 -> {
          password = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("password", "password", reader)
        }
        else -> {  }
      }
    }
    reader.endObject()
    // An absent key leaves its local variable null and fails here, and a repeated key keeps its
    // last value.
    return LoginRequest(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  override fun toJson(writer: JsonWriter, `value_`: LoginRequest?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, `value_`.username)
    writer.name("password")
    stringAdapter.toJson(writer, `value_`.password)
    writer.endObject()
  }
}
