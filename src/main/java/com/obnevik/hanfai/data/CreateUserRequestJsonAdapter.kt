/*
 * Converts CreateUserRequest objects to and from JSON objects with the keys username, password and
 * role, all through one shared String adapter. fromJson collects each recognized key into a local
 * and skips any other key. It builds the request only after the object closes. toJson writes the
 * three keys in a fixed order. Every field is required on read, so a JSON null or an absent key
 * ends in an exception instead of an object.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateUserRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateUserRequest>() {
  /**
   * selectName returns a matched key's index in this order, which the when branches 0, 1 and 2
   * depend on; -1 means no key matched.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password", "role")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CreateUserRequest").append(')') }

  public override fun fromJson(reader: JsonReader): CreateUserRequest {
    var username: String? = null
    var password: String? = null
    var role: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            username = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("username", "username", reader)
        }
        1 -> {
            password = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("password", "password", reader)
        }
        2 -> {
            role = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("role", "role", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run after endObject, so a missing key is reported only once the whole object
    // has been consumed. A key that appears twice keeps its last value.
    username = username ?: throw Util.missingProperty("username", "username", reader)
    password = password ?: throw Util.missingProperty("password", "password", reader)
    role = role ?: throw Util.missingProperty("role", "role", reader)
    return CreateUserRequest(
        username = username,
        password = password,
        role = role
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateUserRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.endObject()
  }
}
