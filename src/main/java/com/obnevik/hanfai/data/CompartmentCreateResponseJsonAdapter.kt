/*
 * Converts CompartmentCreateResponse to and from a JSON object with the keys ok and id, ignoring
 * any other keys. fromJson clears one mask bit for each key it finds. When both keys are present
 * it uses the primary constructor; otherwise it uses the defaults constructor, cached in
 * constructorRef. toJson always writes both keys in the same order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompartmentCreateResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompartmentCreateResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ok")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<CompartmentCreateResponse>? = null

    /**
     * 47 is the exact length of the result: a 21-character prefix, 25 characters of type name and
     * 1 parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CompartmentCreateResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CompartmentCreateResponse {
        var ok: Boolean? = null
        var id: Int? = null
        // Each cleared bit marks a parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is accepted and still clears bit 0x1, so the key
                    // counts as present even though its value is null.
                    ok = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0x1 and 0x2 cleared, meaning both keys were present. If only ok was
        // present, mask0 is -2, and the defaults path gives id its default of null.
        if (mask0 == -4) {
            return CompartmentCreateResponse(
                ok = ok,
                id = id,
            )
        }
        // Otherwise use the synthetic defaults constructor so missing values get their defaults.
        val localConstructor: Constructor<CompartmentCreateResponse> = this.constructorRef
            ?: CompartmentCreateResponse::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // mask0 selects which parameters take their defaults, and the trailing null fills the
        // marker parameter.
        return localConstructor.newInstance(
            ok,
            id,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CompartmentCreateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both fields are nullable, so a null value is written as JSON null, subject to the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("ok")
        nullableBooleanAdapter.toJson(writer, value_.ok)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
