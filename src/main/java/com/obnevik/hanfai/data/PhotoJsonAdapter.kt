/*
 * Converts Photo to and from a JSON object with the keys path, ts, compartment_id and url.
 * fromJson reads each known key into a local and clears that key's bit in a mask, skipping
 * anything else. When all four keys were seen, the primary constructor is called. Otherwise a
 * defaults constructor found by reflection and cached in constructorRef receives the mask, so the
 * missing properties take their declared defaults. toJson writes all four names in a fixed order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PhotoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Photo>() {

    /**
     * Option indexes 0 to 3 follow this order, and each index picks both the local variable and
     * the mask bit below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("path", "ts",
        "compartment_id", "url")

    /**
     * This one nullable string adapter serves path, ts and url alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "path")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "compartmentId")

    @Volatile
    private var constructorRef: Constructor<Photo>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Photo").append(')')
    }

    override fun fromJson(reader: JsonReader,): Photo? {
        var localPath: String? = null
        var localTs: String? = null
        var localCompartmentId: Int? = null
        var localUrl: String? = null
        // Bits 0 to 3 stand for path, ts, compartmentId and url; a set bit means that key was not
        // read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    localTs = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    localCompartmentId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    localUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 has exactly the low four bits cleared. For example, input with only path and url
        // gives -1 and ~1 and ~8 = -10, so bits 1 and 2 stay set and ts and compartmentId come
        // from their defaults.
        if (mask0 == -16) {
            return Photo(
                path = localPath,
                ts = localTs,
                compartmentId = localCompartmentId,
                url = localUrl,
            )
        } else {
            val localConstructor: Constructor<Photo> = this.constructorRef ?:
                Photo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    java.lang.Integer::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                localPath,
                localTs,
                localCompartmentId,
                localUrl,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Photo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.path)
        writer.name("ts")
        nullableStringAdapter.toJson(writer, value_.ts)
        // This JSON name must match the options table and the @Json name on Photo.
        writer.name("compartment_id")
        nullableIntAdapter.toJson(writer, value_.compartmentId)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
