/*
 * Converts OkResponse to and from a JSON object with a single "ok" key. fromJson reads names
 * through the options table and records in a bit mask which properties appeared. It then builds
 * the object either directly or through Kotlin's defaults constructor, which is looked up by
 * reflection once and cached. toJson writes the one key back out.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OkResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OkResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("ok")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ok")

    @Volatile
    private var constructorRef: Constructor<OkResponse>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("OkResponse").append(')')
    }

    override fun fromJson(reader: JsonReader,): OkResponse? {
        var localOk: Boolean? = null
        // Each set bit marks a property not yet read; reading "ok" clears bit 0, giving -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localOk = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                -1 -> {
                    // Unknown names come back as -1 and are skipped with their values; a repeated
                    // "ok" overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return OkResponse(
                ok = localOk,
            )
        } else {
            // When "ok" is absent the mask stays -1, so the defaults constructor fills ok from its
            // default; @Volatile lets other threads see the cached constructor.
            val localConstructor: Constructor<OkResponse> = this.constructorRef ?:
                OkResponse::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                localOk,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OkResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        nullableBooleanAdapter.toJson(writer, value_.ok)
        writer.endObject()
    }
}
