/*
 * Reads and writes a Compartment as a JSON object with Moshi, mapping snake_case keys such as
 * greenhouse_id and aktiv_seit onto the constructor arguments. fromJson walks the object once and
 * fills local variables through per-type delegate adapters. It also records in a bit mask which
 * optional keys appeared. That mask decides between a direct constructor call and a cached
 * reflective call to Kotlin's defaults constructor. toJson writes all ten keys in a fixed order,
 * and apart from the lazily cached constructor the adapter keeps no state between calls.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompartmentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Compartment>() {
    /**
     * The position of each key here is the index selectName returns, so the when branches 0 to 9
     * and the mask bits must change together with this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "greenhouse_id",
        "pos_seite", "pos_reihe", "strain", "strains", "aktiv_seit", "lifecycle", "details")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * One nullable String adapter is reused for name, pos_seite and aktiv_seit.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * The boxed Int type lets a JSON null read as null; the same adapter is reused for
     * greenhouse_id and pos_reihe.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "greenhouseId")
    private val nullableStrainAdapter: JsonAdapter<Strain?> =
        moshi.adapter(Strain::class.java, emptySet(), "strain")
    private val nullableListOfStrainAdapter: JsonAdapter<List<Strain>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Strain::class.java),
            emptySet(), "strains")
    private val nullableLifecycleAdapter: JsonAdapter<Lifecycle?> =
        moshi.adapter(Lifecycle::class.java, emptySet(), "lifecycle")
    private val nullableCompartmentDetailsAdapter: JsonAdapter<CompartmentDetails?> =
        moshi.adapter(CompartmentDetails::class.java, emptySet(), "details")

    /**
     * Filled on the first decode that lacks an optional key and reused afterwards; volatile so a
     * reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<Compartment>? = null

    /**
     * Capacity 33 is the exact length of GeneratedJsonAdapter(Compartment): 21 + 11 + 1
     * characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Compartment").append(')')
    }

    override fun fromJson(reader: JsonReader): Compartment {
        var id: Int? = null
        var name: String? = null
        var greenhouseId: Int? = null
        var posSeite: String? = null
        var posReihe: Int? = null
        var strain: Strain? = null
        var strains: List<Strain>? = null
        var aktivSeit: String? = null
        var lifecycle: Lifecycle? = null
        var details: CompartmentDetails? = null
        // All bits start set, and bit n is cleared when the key at option index n is read, so a
        // set bit means that argument was absent. Bit 0 (id) is never cleared because id is
        // checked separately.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for id fails here at once, while an absent id fails later with
                // missingProperty. Repeated keys simply overwrite, so the last occurrence wins.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit JSON
                    // null is passed to the constructor instead of the default.
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    greenhouseId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    posSeite = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    posReihe = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    strain = nullableStrainAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    strains = nullableListOfStrainAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    aktivSeit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    lifecycle = nullableLifecycleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    details = nullableCompartmentDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffc01 is -1 with bits 1 to 9 cleared, meaning every optional key was present, so
        // the plain constructor can be called. Example: {"id":3,"name":"A"} leaves mask0 at
        // 0xfffffffd and takes the reflective branch.
        if (mask0 == 0xfffffc01.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Compartment(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                greenhouseId = greenhouseId,
                posSeite = posSeite,
                posReihe = posReihe,
                strain = strain,
                strains = strains,
                aktivSeit = aktivSeit,
                lifecycle = lifecycle,
                details = details,
            )
        } else {
            @Suppress("LocalVariableName")
            var constructor0 = constructorRef
            if (constructor0 == null) {
                // The parameter list must match Compartment's primary constructor in order and
                // type, followed by the int mask and the marker parameter that Kotlin adds to its
                // defaults constructor. Any change to the class's parameters must be mirrored
                // here.
                constructor0 = Compartment::class.java.getDeclaredConstructor(
                    java.lang.Integer.TYPE,
                    String::class.java,
                    java.lang.Integer::class.java,
                    String::class.java,
                    java.lang.Integer::class.java,
                    Strain::class.java,
                    List::class.java,
                    String::class.java,
                    Lifecycle::class.java,
                    CompartmentDetails::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                this.constructorRef = constructor0
            }
            // Set bits in mask0 tell the defaults constructor which arguments to replace with
            // their default values, and the trailing null fills the marker slot. The id check runs
            // before the call.
            return constructor0.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                greenhouseId,
                posSeite,
                posReihe,
                strain,
                strains,
                aktivSeit,
                lifecycle,
                details,
                mask0,
                null,
            )
        }
    }

    /**
     * A null Compartment is rejected; callers that need to write null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Compartment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written on each call in the same order as options, and null properties are
        // handed to the nullable adapters rather than skipped here.
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("greenhouse_id")
        nullableIntAdapter.toJson(writer, value_.greenhouseId)
        writer.name("pos_seite")
        nullableStringAdapter.toJson(writer, value_.posSeite)
        writer.name("pos_reihe")
        nullableIntAdapter.toJson(writer, value_.posReihe)
        writer.name("strain")
        nullableStrainAdapter.toJson(writer, value_.strain)
        writer.name("strains")
        nullableListOfStrainAdapter.toJson(writer, value_.strains)
        writer.name("aktiv_seit")
        nullableStringAdapter.toJson(writer, value_.aktivSeit)
        writer.name("lifecycle")
        nullableLifecycleAdapter.toJson(writer, value_.lifecycle)
        writer.name("details")
        nullableCompartmentDetailsAdapter.toJson(writer, value_.details)
        writer.endObject()
    }
}
