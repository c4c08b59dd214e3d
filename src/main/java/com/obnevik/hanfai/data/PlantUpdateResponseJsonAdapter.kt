/*
 * Converts the backend's reply to a plant update, an object with an ok flag and an optional nested
 * plant, to and from JSON. Reading tracks which of the two keys appeared in a bit mask, then
 * builds the result directly or through a cached reflective default-argument constructor. The
 * nested plant is read and written by whatever adapter Moshi resolves for Plant.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PlantUpdateResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlantUpdateResponse>() {
    /**
     * Index 0 is ok and index 1 is plant, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "plant")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "ok",
    )

    /**
     * Resolving through Moshi means a nested plant object follows Plant's own key mapping and id
     * rule, so a plant without id makes the whole response fail.
     */
    private val nullablePlantAdapter: JsonAdapter<Plant?> = moshi.adapter(
        Plant::class.java,
        emptySet(),
        "plant",
    )

    @Volatile
    private var constructorRef: Constructor<PlantUpdateResponse>? = null

    /**
     * 41 is 21 prefix characters, 19 for the type name and 1 parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("PlantUpdateResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PlantUpdateResponse {
        var ok: Boolean? = null
        var plant: Plant? = null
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
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    plant = nullablePlantAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits 0 and 1 were cleared, so both keys were present; for example
        // a reply with only ok leaves mask0 at 0xfffffffe and takes the reflective path.
        if (mask0 == 0xfffffffc.toInt()) {
            return PlantUpdateResponse(
                ok = ok,
                plant = plant,
            )
        }
        // The mask tells this constructor which of the two parameters to take from their defaults;
        // the trailing null passed below fills its marker argument.
        val localConstructor = this.constructorRef ?:
            PlantUpdateResponse::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                Plant::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            ok,
            plant,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlantUpdateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        nullableBooleanAdapter.toJson(writer, value_.ok)
        writer.name("plant")
        nullablePlantAdapter.toJson(writer, value_.plant)
        writer.endObject()
    }
}
