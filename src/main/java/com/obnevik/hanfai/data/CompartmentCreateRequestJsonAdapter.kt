/*
 * Converts CompartmentCreateRequest to and from a JSON object whose keys are snake_case, such as
 * greenhouse_id and breite_m. fromJson reads the keys in any order, matching each against the
 * options list, and records in a bitmask which defaulted parameters were present. It then builds
 * the object with the primary constructor when all of them were present. Otherwise it uses the
 * reflective defaults constructor, cached in constructorRef after the first lookup. toJson writes
 * all nine keys in a fixed order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompartmentCreateRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompartmentCreateRequest>() {
    /**
     * selectName returns the position of the key in this list, so the order here must match the
     * branch numbers 0 to 8 in fromJson; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "greenhouse_id",
        "pos_seite", "pos_reihe", "breite_m", "tiefe_m", "strain_id", "aktiv_seit", "notizen")

    /**
     * Only name uses this non-null adapter. The nullable adapters below are shared: strings for
     * pos_seite, aktiv_seit and notizen, ints for pos_reihe and strain_id, and doubles for
     * breite_m and tiefe_m.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "greenhouseId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "posSeite")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "posReihe")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "breiteM")

    /**
     * Filled on first use of the defaults path. Two threads may both look it up before either
     * stores it, and each stores an equivalent constructor, so later calls skip the reflective
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CompartmentCreateRequest>? = null

    /**
     * 46 is the exact length of the result: 21 characters of prefix, 24 of type name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CompartmentCreateRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CompartmentCreateRequest {
        var name: String? = null
        // Non-null so it can be passed to the primitive int parameter of the defaults constructor.
        // If greenhouse_id is absent, bit 0x2 stays set and that constructor applies the declared
        // default instead.
        var greenhouseId: Int? = 0
        var posSeite: String? = null
        var posReihe: Int? = null
        var breiteM: Double? = null
        var tiefeM: Double? = null
        var strainId: Int? = null
        var aktivSeit: String? = null
        var notizen: String? = null
        // Each cleared bit marks a parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for name fails here. An absent name fails later with
                // missingProperty. name has no mask bit, so it is always required.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                    reader)
                1 -> {
                    // An explicit null is rejected because the property is a non-null Int. Only a
                    // present, non-null value clears bit 0x2.
                    greenhouseId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("greenhouseId",
                        "greenhouse_id", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    posSeite = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    posReihe = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    breiteM = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    tiefeM = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    strainId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    aktivSeit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    notizen = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // -511 is -1 with bits 0x2 through 0x100 cleared, meaning all eight defaulted keys were
        // present. For example, if notizen is missing, mask0 is -255, which takes the defaults
        // path below.
        if (mask0 == -511) {
            // All defaulted parameters were present, so the primary constructor is enough.
            return CompartmentCreateRequest(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                greenhouseId = greenhouseId as Int,
                posSeite = posSeite,
                posReihe = posReihe,
                breiteM = breiteM,
                tiefeM = tiefeM,
                strainId = strainId,
                aktivSeit = aktivSeit,
                notizen = notizen,
            )
        }
        // Otherwise use the synthetic defaults constructor so missing values get their defaults.
        val localConstructor: Constructor<CompartmentCreateRequest> = this.constructorRef
            ?: CompartmentCreateRequest::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
                Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments are the nine values, then mask0, then null for the marker parameter. Each
        // set bit tells the synthetic constructor to ignore the passed value and use the
        // parameter's default.
        return localConstructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            greenhouseId,
            posSeite,
            posReihe,
            breiteM,
            tiefeM,
            strainId,
            aktivSeit,
            notizen,
            mask0,
            null,
        )
    }

    /**
     * Nulls are not accepted at the top level. Wrapping the adapter with nullSafe() handles them
     * before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: CompartmentCreateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties go through the nullable adapters. Whether their keys appear in the
        // output then depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("greenhouse_id")
        intAdapter.toJson(writer, value_.greenhouseId)
        writer.name("pos_seite")
        nullableStringAdapter.toJson(writer, value_.posSeite)
        writer.name("pos_reihe")
        nullableIntAdapter.toJson(writer, value_.posReihe)
        writer.name("breite_m")
        nullableDoubleAdapter.toJson(writer, value_.breiteM)
        writer.name("tiefe_m")
        nullableDoubleAdapter.toJson(writer, value_.tiefeM)
        writer.name("strain_id")
        nullableIntAdapter.toJson(writer, value_.strainId)
        writer.name("aktiv_seit")
        nullableStringAdapter.toJson(writer, value_.aktivSeit)
        writer.name("notizen")
        nullableStringAdapter.toJson(writer, value_.notizen)
        writer.endObject()
    }
}
