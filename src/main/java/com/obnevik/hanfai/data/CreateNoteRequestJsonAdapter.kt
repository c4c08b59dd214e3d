/*
 * Reads and writes CreateNoteRequest as a JSON object through Moshi, mapping snake_case keys to
 * the Kotlin properties. Three delegate adapters are fetched once from the Moshi instance and do
 * the per-value work. fromJson gathers values into nullable locals and then builds the object,
 * rejecting a missing or null text. toJson writes all four keys in a fixed order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateNoteRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateNoteRequest>() {

    /**
     * This key order fixes the indices that selectName returns, and the when branches in fromJson
     * match them, so reordering one needs the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "text",
        "photo_filename",
        "compartment_id",
        "plant_id"
    )
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "text")
    
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "photoFilename")
    
    /**
     * Shared by compartment_id and plant_id; javaObjectType gives the boxed Integer, so a JSON
     * null can decode to null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "compartmentId")

    override fun fromJson(reader: JsonReader): CreateNoteRequest {
        var text: String? = null
        var photoFilename: String? = null
        var compartmentId: Int? = null
        var plantId: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped; a repeated key overwrites the earlier value,
            // so the last one wins.
            when (reader.selectName(options)) {
                0 -> {
                    text = stringAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("text", "text", reader)
                }
                1 -> {
                    photoFilename = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    compartmentId = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    plantId = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"text":"hi","plant_id":3,"x":1} yields text hi, plantId 3 and the other fields
        // null; with no text key, missingProperty is thrown.
        return CreateNoteRequest(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            photoFilename = photoFilename,
            compartmentId = compartmentId,
            plantId = plantId
        )
    }

    /**
     * Whether null optional fields appear in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: CreateNoteRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_!!.text)
        writer.name("photo_filename")
        nullableStringAdapter.toJson(writer, value_!!.photoFilename)
        writer.name("compartment_id")
        nullableIntAdapter.toJson(writer, value_!!.compartmentId)
        writer.name("plant_id")
        nullableIntAdapter.toJson(writer, value_!!.plantId)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(CreateNoteRequest)"
}
