/*
 * Converts Plant objects to and from backend JSON with snake_case keys. Reading matches each key
 * against a fixed option list, decodes the value with one of three shared type adapters, and
 * records in a bit mask which optional properties appeared. That mask picks either the plain
 * constructor or a cached reflective constructor that fills absent properties with their defaults.
 * Writing emits all twelve keys in the same fixed order, and id is the only property that must be
 * present and non-null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PlantJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Plant>() {
    /**
     * The position of each key here is the index selectName returns, so the branches in fromJson
     * must keep the same order: index 0 is id and index 11 is strain_name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "compartment_id",
        "name",
        "strain_id",
        "aktiv_seit",
        "quelle",
        "notizen",
        "status",
        "geerntet_am",
        "created_at",
        "updated_at",
        "strain_name",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "id",
    )

    /**
     * One adapter per value type is shared: this one also handles strain_id, and the String
     * adapter serves all nine text properties, whatever label its lookup carries.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "compartmentId",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name",
    )

    /**
     * Filled on the first read that lacks some optional key, then reused; if two threads miss it
     * at once, each looks up the constructor and stores an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<Plant>? = null

    /**
     * Capacity 27 is the exact length: 21 characters of prefix, 5 of the type name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(")
        append("Plant")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Plant {
        var id: Int? = null
        var compartmentId: Int? = null
        var name: String? = null
        var strainId: Int? = null
        var aktivSeit: String? = null
        var quelle: String? = null
        var notizen: String? = null
        var status: String? = null
        var geerntetAm: String? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var strainName: String? = null
        // Bit i stands for constructor parameter i; -1 starts with every bit set, each optional
        // key found clears its bit, and bit 0 for id is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their whole value, which keeps the
                    // reader on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // A present id whose value reads as null fails here at once, whereas a missing id
                // only fails after the object ends.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader,
                )
                1 -> {
                    compartmentId = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit JSON null, so that null is passed on
                    // rather than replaced by the default.
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    strainId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    aktivSeit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    quelle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    notizen = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    geerntetAm = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    updatedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    strainName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
            }
        }
        reader.endObject()
        // Equals 0xfffff001 only when bits 1 to 11 were all cleared, meaning all eleven optional
        // keys appeared. Example: an object with only id and name leaves mask0 at 0xfffffffb and
        // takes the reflective path below.
        if (mask0 == 0xfffff001.toInt()) {
            return Plant(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                compartmentId = compartmentId,
                name = name,
                strainId = strainId,
                aktivSeit = aktivSeit,
                quelle = quelle,
                notizen = notizen,
                status = status,
                geerntetAm = geerntetAm,
                createdAt = createdAt,
                updatedAt = updatedAt,
                strainName = strainName,
            )
        }
        // Kotlin's default-argument constructor takes the twelve values plus the mask and a
        // marker; each set bit makes it use that parameter's declared default.
        val localConstructor: Constructor<Plant> = this.constructorRef ?: Plant::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            compartmentId,
            name,
            strainId,
            aktivSeit,
            quelle,
            notizen,
            status,
            geerntetAm,
            createdAt,
            updatedAt,
            strainName,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Plant?) {
        // A null Plant is rejected instead of written as JSON null; callers needing that must wrap
        // the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order of options, with each property handed to its adapter even
        // when null, so output uses the same names fromJson accepts.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("compartment_id")
        nullableIntAdapter.toJson(writer, value_.compartmentId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("strain_id")
        nullableIntAdapter.toJson(writer, value_.strainId)
        writer.name("aktiv_seit")
        nullableStringAdapter.toJson(writer, value_.aktivSeit)
        writer.name("quelle")
        nullableStringAdapter.toJson(writer, value_.quelle)
        writer.name("notizen")
        nullableStringAdapter.toJson(writer, value_.notizen)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("geerntet_am")
        nullableStringAdapter.toJson(writer, value_.geerntetAm)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("strain_name")
        nullableStringAdapter.toJson(writer, value_.strainName)
        writer.endObject()
    }
}
