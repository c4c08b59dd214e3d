/*
 * Converts CompartmentStrainsResponse to and from JSON with the keys ok and strains, both optional
 * and nullable. fromJson tracks in a bit mask which keys appeared. With both present it calls the
 * constructor directly; otherwise it calls Kotlin's defaults constructor, found by reflection once
 * and cached in constructorRef, so absent keys take their declared defaults. toJson writes both
 * keys in a fixed order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompartmentStrainsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompartmentStrainsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "strains")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ok")
    private val nullableListOfStrainAdapter: JsonAdapter<List<Strain>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Strain::class.java),
            emptySet(), "strains")

    @Volatile
    private var constructorRef: Constructor<CompartmentStrainsResponse>? = null

    /**
     * 48 is the length of GeneratedJsonAdapter(CompartmentStrainsResponse): 21 + 26 + 1.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CompartmentStrainsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CompartmentStrainsResponse {
        var ok: Boolean? = null
        var strains: List<Strain>? = null
        // Bit 0 stands for ok and bit 1 for strains; a set bit means the key was not seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ok = nullableBooleanAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so it is passed as null rather than
                    // replaced by the default; because both defaults are null, the result is the
                    // same.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    strains = nullableListOfStrainAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were present. Example:
        // {"ok":true} leaves 0xfffffffe and uses the reflective path with strains defaulted.
        if (mask0 == 0xfffffffc.toInt()) {
            return CompartmentStrainsResponse(
                ok = ok,
                strains = strains,
            )
        } else {
            @Suppress("LocalVariableName")
            var constructor0 = constructorRef
            if (constructor0 == null) {
                // The Boolean and List arguments are followed by the int mask and the marker
                // parameter of the defaults constructor, and this list must match the class's
                // constructor.
                constructor0 = CompartmentStrainsResponse::class.java.getDeclaredConstructor(
                    java.lang.Boolean::class.java,
                    List::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                this.constructorRef = constructor0
            }
            // mask0 selects which arguments take their defaults, and the trailing null fills the
            // marker slot.
            return constructor0.newInstance(
                ok,
                strains,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value is rejected instead of being written as JSON null; wrap the adapter with
     * nullSafe() for that.
     */
    override fun toJson(writer: JsonWriter, value_: CompartmentStrainsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        nullableBooleanAdapter.toJson(writer, value_.ok)
        writer.name("strains")
        nullableListOfStrainAdapter.toJson(writer, value_.strains)
        writer.endObject()
    }
}
