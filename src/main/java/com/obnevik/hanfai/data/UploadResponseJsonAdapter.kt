/*
 * Converts UploadResponse to and from a JSON object with the keys ok, filename, url and label_id.
 * fromJson reads the keys in any order, skips unknown ones and records in a bitmask which of the
 * four keys appeared. When all four appeared, it calls the primary constructor directly. Otherwise
 * it calls a reflectively found constructor that takes the mask, so absent properties get their
 * declared defaults. toJson writes the four keys in a fixed order, and the found constructor is
 * cached in a field shared by every call on this instance.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [UploadResponse].
 *
 * Every field is nullable and no field is `required`.
 */
@Suppress("MagicNumber")
class UploadResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UploadResponse>() {

    /**
     * selectName returns the position of a key in this list, and the when branches in fromJson
     * match on those positions, so adding or reordering keys means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ok",
        "filename",
        "url",
        "label_id",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ok")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "filename")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "labelId")

    /**
     * Once found, the constructor is stored and reused. Volatile makes the stored reference
     * visible to other threads, though two first calls running at once may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UploadResponse>? = null

    override fun fromJson(reader: JsonReader): UploadResponse {
        var ok: Boolean? = null
        var filename: String? = null
        var url: String? = null
        var labelId: Int? = null
        // Bit n stands for the nth key in options. Each branch clears its bit when the key
        // appears, even when the value is JSON null.
        var mask = -1 // bits set = not yet seen

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ok = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    labelId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()

        // A mask of -16 has bits 0 to 3 all cleared, meaning every key appeared. For example,
        // input holding only ok and url gives -1 & ~1 & ~4 = -6, which falls through to the
        // constructor below.
        if (mask == -16) {
            return UploadResponse(
                ok = ok,
                filename = filename,
                url = url,
                labelId = labelId,
            )
        }

        // This is Kotlin's default-argument constructor: the four values, then the int mask, then
        // a marker. Set bits tell it which parameters to replace with their declared defaults, so
        // the null passed for an absent key is not used.
        val ctor = constructorRef ?: UploadResponse::class.java.getDeclaredConstructor(
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        return ctor.newInstance(ok, filename, url, labelId, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: UploadResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok"); nullableBooleanAdapter.toJson(writer, value.ok)
        writer.name("filename"); nullableStringAdapter.toJson(writer, value.filename)
        writer.name("url"); nullableStringAdapter.toJson(writer, value.url)
        writer.name("label_id"); nullableIntAdapter.toJson(writer, value.labelId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UploadResponse)"
}
