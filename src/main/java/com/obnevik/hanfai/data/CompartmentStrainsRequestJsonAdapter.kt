/*
 * Converts CompartmentStrainsRequest to and from a JSON object whose single key strain_ids holds a
 * list of integers. fromJson skips unknown keys and requires strain_ids to be present and
 * non-null, and toJson always writes that one key.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CompartmentStrainsRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompartmentStrainsRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("strain_ids")
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "strainIds")

    /**
     * 47 is the length of GeneratedJsonAdapter(CompartmentStrainsRequest): 21 + 25 + 1.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CompartmentStrainsRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CompartmentStrainsRequest {
        var strainIds: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null list fails immediately with unexpectedNull, and a repeated key overwrites
                // the earlier list. Elements are read as boxed Integers through the list adapter.
                0 -> strainIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strainIds", "strain_ids", reader)
            }
        }
        reader.endObject()
        // Absence is only detected after the whole object is consumed, so {} is read through
        // endObject and then throws missingProperty.
        return CompartmentStrainsRequest(
            strainIds = strainIds ?: throw Util.missingProperty("strainIds", "strain_ids", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CompartmentStrainsRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("strain_ids")
        listOfIntAdapter.toJson(writer, value_.strainIds)
        writer.endObject()
    }
}
