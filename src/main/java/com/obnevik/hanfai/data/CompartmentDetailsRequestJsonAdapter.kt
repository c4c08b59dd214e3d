/*
 * Converts CompartmentDetailsRequest to and from a JSON object with seven keys: six text
 * properties plus the integer strain_id, each with its own bit in a presence mask. fromJson clears
 * a key's bit whenever the key appears, then picks the plain constructor if all seven were present
 * or the cached synthetic default-argument constructor otherwise. toJson writes the seven keys in
 * the same order as options.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi-Adapter für [CompartmentDetailsRequest].
 *
 * Fehlen Schlüssel im JSON, wird der synthetische Default-Konstruktor mit einer
 * Bitmaske der fehlenden Felder aufgerufen, damit die Kotlin-Defaults greifen.
 */
class CompartmentDetailsRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompartmentDetailsRequest>() {

    /**
     * Index order here fixes both the when branch and the bit for each key, so strain_id at index
     * 6 owns bit 0x40.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "anbaunummer",
        "aussaat",
        "wachstumsphase",
        "umluft_aufzucht",
        "ernte",
        "qr_code",
        "strain_id",
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "anbaunummer")
    /**
     * Only strainId goes through this adapter; the six other properties share
     * nullableStringAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "strainId")

    @Volatile
    private var constructorRef: Constructor<CompartmentDetailsRequest>? = null

    override fun fromJson(reader: JsonReader): CompartmentDetailsRequest {
        var anbaunummer: String? = null
        var aussaat: String? = null
        var wachstumsphase: String? = null
        var umluftAufzucht: String? = null
        var ernte: String? = null
        var qrCode: String? = null
        // Locals start null; a key with an explicit JSON null clears its bit and yields null
        // instead of the default, while an absent key keeps its bit set.
        var strainId: Int? = null
        // Gesetztes Bit = Feld fehlt im JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys leave the last value read, and an unknown key is skipped along with
            // its value.
            when (reader.selectName(options)) {
                0 -> {
                    anbaunummer = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    aussaat = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    wachstumsphase = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    umluftAufzucht = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    ernte = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    qrCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    strainId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Alle sieben Felder vorhanden
        if (mask0 == -128) {
            // -1 with bits 0 through 6 cleared is 0x7F.inv(), which is -128, meaning every key was
            // present.
            return CompartmentDetailsRequest(
                anbaunummer = anbaunummer,
                aussaat = aussaat,
                wachstumsphase = wachstumsphase,
                umluftAufzucht = umluftAufzucht,
                ernte = ernte,
                qrCode = qrCode,
                strainId = strainId,
            )
        }
        // For a body holding only strain_id, the mask is -1 with 0x40 cleared, which is -65, so
        // the six text properties take their defaults; the constructor takes the seven properties,
        // the Int mask, then the marker.
        val localConstructor: Constructor<CompartmentDetailsRequest> = this.constructorRef
            ?: CompartmentDetailsRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The null at the end fills the marker parameter; the mask decides which of the passed
        // values are replaced by defaults.
        return localConstructor.newInstance(
            anbaunummer,
            aussaat,
            wachstumsphase,
            umluftAufzucht,
            ernte,
            qrCode,
            strainId,
            mask0,
            null,
        )
    }

    /**
     * Throws NullPointerException for a null value; use nullSafe() on this adapter to allow
     * writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CompartmentDetailsRequest?) {
        val v = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("anbaunummer"); nullableStringAdapter.toJson(writer, v.anbaunummer)
        writer.name("aussaat"); nullableStringAdapter.toJson(writer, v.aussaat)
        writer.name("wachstumsphase"); nullableStringAdapter.toJson(writer, v.wachstumsphase)
        writer.name("umluft_aufzucht"); nullableStringAdapter.toJson(writer, v.umluftAufzucht)
        writer.name("ernte"); nullableStringAdapter.toJson(writer, v.ernte)
        writer.name("qr_code"); nullableStringAdapter.toJson(writer, v.qrCode)
        writer.name("strain_id"); nullableIntAdapter.toJson(writer, v.strainId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CompartmentDetailsRequest)"
}
