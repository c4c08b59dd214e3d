/*
 * Reads and writes Note JSON the same way the NewsItem adapter does: keys are matched by index in
 * options, each optional key that appears clears a bit in mask0, and the mask chooses between the
 * direct constructor and a cached reflective one that fills defaults. Two integer adapters are
 * needed because id is a plain Int while compartment_id and plant_id may be null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATED_ANNOTATION")
class NoteJsonAdapter(moshi: Moshi) : JsonAdapter<Note>() {
    /**
     * This index order sets the when branches below and the bit that each key clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "author", "text",
        "photo_filename", "compartment_id", "plant_id", "created_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "author")

    /**
     * Uses a boxed Int so that a JSON null compartment or plant link decodes to null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "compartmentId")

    @Volatile
    private var constructorRef: Constructor<Note>? = null

    /**
     * The capacity of 26 matches the length of the finished text for Note.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Note").append(')')
    }

    override fun fromJson(reader: JsonReader): Note {
        var id: Int? = null
        var author: String? = null
        var text: String? = null
        var photoFilename: String? = null
        var compartmentId: Int? = null
        var plantId: Int? = null
        var createdAt: String? = null
        // Bit n marks constructor parameter n as defaulted; id is bit 0 and is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    photoFilename = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    compartmentId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    plantId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF81 leaves only bit 0 and bits 7 and up set, meaning all six optional keys were
        // read, so no defaults are needed.
        if (mask0 == 0xFFFFFF81.toInt()) {
            return Note(id ?: throw Util.missingProperty("id", "id", reader),
                author, text, photoFilename, compartmentId, plantId, createdAt)
        }
        // The constructor is looked up once and kept in constructorRef; its parameters are the
        // seven properties, the Int mask and the marker.
        val localConstructor: Constructor<Note> = this.constructorRef ?:
                Note::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it }
        // Example: JSON with only id and text gives mask 0xFFFFFFFB, so author, photoFilename,
        // compartmentId, plantId and createdAt take their null defaults.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            author,
            text,
            photoFilename,
            compartmentId,
            plantId,
            createdAt,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Note?) {
        // A null Note is rejected, and the message points to nullSafe() for nullable use.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value.author)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("photo_filename")
        nullableStringAdapter.toJson(writer, value.photoFilename)
        writer.name("compartment_id")
        // Null links go through nullableIntAdapter, and whether they appear as JSON null follows
        // the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.compartmentId)
        writer.name("plant_id")
        nullableIntAdapter.toJson(writer, value.plantId)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
