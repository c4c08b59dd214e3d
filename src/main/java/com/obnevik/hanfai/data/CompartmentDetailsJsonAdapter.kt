/*
 * Converts CompartmentDetails to and from a JSON object with eight snake_case keys, sharing one
 * Int adapter and one String adapter for the values. fromJson keeps each value it reads in a local
 * and clears that key's bit in a mask, so once the object ends it knows which keys were absent.
 * With none absent it calls the ordinary constructor; otherwise it calls the synthetic
 * default-argument constructor, looked up by reflection once and kept in constructorRef, so absent
 * properties take their declared defaults.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi-Adapter für [CompartmentDetails].
 *
 * Fehlen Schlüssel im JSON, wird der synthetische Default-Konstruktor mit einer
 * Bitmaske der fehlenden Felder aufgerufen, damit die Kotlin-Defaults greifen.
 */
class CompartmentDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompartmentDetails>() {

    /**
     * The position of each name is the index selectName returns, and fromJson ties index n to bit
     * 1 shl n, so reordering or adding a key means changing the when branches and the mask
     * constants together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "compartment_id",
        "anbaunummer",
        "aussaat",
        "wachstumsphase",
        "umluft_aufzucht",
        "ernte",
        "qr_code",
        "updated_at",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "compartmentId")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "anbaunummer")

    @Volatile
    private var constructorRef: Constructor<CompartmentDetails>? = null

    override fun fromJson(reader: JsonReader): CompartmentDetails {
        // A key given with an explicit JSON null also leaves its local null, but unlike an absent
        // key it clears its mask bit, so the property ends up null instead of taking its default.
        var compartmentId: Int? = null
        var anbaunummer: String? = null
        var aussaat: String? = null
        var wachstumsphase: String? = null
        var umluftAufzucht: String? = null
        var ernte: String? = null
        var qrCode: String? = null
        var updatedAt: String? = null
        // Gesetztes Bit = Feld fehlt im JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value and clears the same bit again.
            when (reader.selectName(options)) {
                0 -> {
                    compartmentId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    anbaunummer = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    aussaat = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    wachstumsphase = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    umluftAufzucht = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    ernte = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    qrCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    updatedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Names outside options yield -1 and are dropped together with their value,
                    // however deeply nested.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Alle acht Felder vorhanden
        if (mask0 == -256) {
            // Starting from -1 and clearing bits 0 through 7 gives 0xFF.inv(), which is -256, so
            // this branch runs only when all eight keys were seen.
            return CompartmentDetails(
                compartmentId = compartmentId,
                anbaunummer = anbaunummer,
                aussaat = aussaat,
                wachstumsphase = wachstumsphase,
                umluftAufzucht = umluftAufzucht,
                ernte = ernte,
                qrCode = qrCode,
                updatedAt = updatedAt,
            )
        }
        // Parameters are the eight properties in declaration order, then the Int mask, then the
        // marker; if only qr_code is missing, the mask is -256 plus 0x40, which is -192, and bit 6
        // alone tells the constructor to use the default for qrCode.
        val localConstructor: Constructor<CompartmentDetails> = this.constructorRef
            ?: CompartmentDetails::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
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
        // The trailing null fills the marker parameter; values passed for properties whose bit is
        // set are ignored in favour of their defaults.
        return localConstructor.newInstance(
            compartmentId,
            anbaunummer,
            aussaat,
            wachstumsphase,
            umluftAufzucht,
            ernte,
            qrCode,
            updatedAt,
            mask0,
            null,
        )
    }

    /**
     * A null value is refused with NullPointerException, so callers that need to write JSON null
     * must go through nullSafe() on this adapter.
     */
    override fun toJson(writer: JsonWriter, value: CompartmentDetails?) {
        val v = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("compartment_id"); nullableIntAdapter.toJson(writer, v.compartmentId)
        writer.name("anbaunummer"); nullableStringAdapter.toJson(writer, v.anbaunummer)
        writer.name("aussaat"); nullableStringAdapter.toJson(writer, v.aussaat)
        writer.name("wachstumsphase"); nullableStringAdapter.toJson(writer, v.wachstumsphase)
        writer.name("umluft_aufzucht"); nullableStringAdapter.toJson(writer, v.umluftAufzucht)
        writer.name("ernte"); nullableStringAdapter.toJson(writer, v.ernte)
        writer.name("qr_code"); nullableStringAdapter.toJson(writer, v.qrCode)
        writer.name("updated_at"); nullableStringAdapter.toJson(writer, v.updatedAt)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CompartmentDetails)"
}
