/*
 * Converts PasswordRequest to and from a JSON object whose only known key is "password". The
 * property is non-null and has no default, so fromJson needs no mask or reflective constructor: it
 * either returns a complete object or throws.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PasswordRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PasswordRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("password")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "password")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PasswordRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): PasswordRequest {
        var localPassword: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for password throws here rather than being stored.
                    localPassword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                        "password", reader)
                }
                -1 -> {
                    // Unrecognised keys are skipped, so extra fields in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing password key ends in a missing-property exception; a duplicated key keeps the
        // last value read.
        return PasswordRequest(
            password = localPassword ?: throw Util.missingProperty("password", "password", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PasswordRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }
}
