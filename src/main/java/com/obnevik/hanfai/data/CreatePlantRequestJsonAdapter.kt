/*
 * Converts CreatePlantRequest to and from a JSON object via Moshi; compartment_id and name are
 * required, and the other four fields are optional. fromJson reads keys in any order into nullable
 * locals, then checks the required ones when it builds the result. toJson emits all six keys in a
 * fixed order. One nullable-string adapter serves aktiv_seit, quelle and notizen.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreatePlantRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreatePlantRequest>() {

    /**
     * Indices 0 to 5 from selectName follow this order and map to the when branches; keep both in
     * step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "compartment_id",
        "name",
        "strain_id",
        "aktiv_seit",
        "quelle",
        "notizen"
    )
    
    /**
     * Primitive int adapter for the required compartment_id; the nullable strain_id uses the boxed
     * type instead.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "compartmentId")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "name")
    
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "strainId")
    
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "aktivSeit")

    override fun fromJson(reader: JsonReader): CreatePlantRequest {
        var compartmentId: Int? = null
        var name: String? = null
        var strainId: Int? = null
        var aktivSeit: String? = null
        var quelle: String? = null
        var notizen: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null result here throws unexpectedNull instead of leaving compartmentId
                    // unset.
                    val value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("compartmentId", "compartment_id", reader)
                    compartmentId = value
                }
                1 -> {
                    val value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    name = value
                }
                2 -> {
                    strainId = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    aktivSeit = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    quelle = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    notizen = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unrecognised keys are skipped together with their values, so extra fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent required keys throw missingProperty. For example, {"name":"A"} fails on
        // compartmentId, while {"compartment_id":2,"name":"A"} yields all optionals null.
        return CreatePlantRequest(
            compartmentId = compartmentId ?: throw Util.missingProperty("compartmentId", "compartment_id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            strainId = strainId,
            aktivSeit = aktivSeit,
            quelle = quelle,
            notizen = notizen
        )
    }

    /**
     * Requires a non-null value; writing a nullable value needs the adapter wrapped with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CreatePlantRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("compartment_id")
        intAdapter.toJson(writer, value_.compartmentId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("strain_id")
        // Null optionals are passed on as null values, which the writer may drop unless
        // serializeNulls is set.
        nullableIntAdapter.toJson(writer, value_.strainId)
        writer.name("aktiv_seit")
        nullableStringAdapter.toJson(writer, value_.aktivSeit)
        writer.name("quelle")
        nullableStringAdapter.toJson(writer, value_.quelle)
        writer.name("notizen")
        nullableStringAdapter.toJson(writer, value_.notizen)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(CreatePlantRequest)"
}
