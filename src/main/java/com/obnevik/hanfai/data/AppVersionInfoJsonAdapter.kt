/*
 * Converts AppVersionInfo to and from JSON using Moshi and the snake_case names of the backend.
 * fromJson reads fields by their index in options and clears one bit in a mask for each field it
 * sees. If all six fields were seen, it calls the constructor directly. Otherwise it calls,
 * through reflection, the constructor Kotlin generates for default arguments, passing the mask so
 * that missing fields take their defaults. toJson always writes the six names in the same order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppVersionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersionInfo>() {

    /**
     * The position of each name is the index that selectName returns; the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version_code",
            "version_name",
            "notes",
            "mandatory",
            "apk_url",
            "update_url")

    /**
     * javaObjectType asks for the boxed Integer type, so a JSON null can be decoded.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "versionCode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "versionName")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "mandatory")

    @Volatile
    private var constructorRef: Constructor<AppVersionInfo>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("AppVersionInfo").append(')') }

    override fun fromJson(reader: JsonReader): AppVersionInfo {
        var versionCode: Int? = null
        var versionName: String? = null
        var notes: String? = null
        var mandatory: Boolean? = null
        var apkUrl: String? = null
        var updateUrl: String? = null
        // Starts with all bits set; each field that is seen clears its own bit. For example, a
        // JSON object with only version_code and version_name leaves the mask at 0xFFFFFFFC.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    versionCode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    versionName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    notes = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    mandatory = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    apkUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    updateUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 means the low six bits are all clear, so every field was present, even if its
        // value was null.
        return if (mask0 == 0xffffffc0.toInt()) {
            AppVersionInfo(
                versionCode = versionCode,
                versionName = versionName,
                notes = notes,
                mandatory = mandatory,
                apkUrl = apkUrl,
                updateUrl = updateUrl
            )
        } else {
            // The parameters are the six properties, followed by the Int mask and the marker type,
            // which is the signature of Kotlin's default-argument constructor. Any bit still set
            // in the mask makes that parameter fall back to its default.
            val localConstructor: Constructor<AppVersionInfo> = this.constructorRef ?:
                    AppVersionInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The final null fills the marker slot.
            localConstructor.newInstance(
                versionCode,
                versionName,
                notes,
                mandatory,
                apkUrl,
                updateUrl,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppVersionInfo?) {
        if (value_ == null) {
            // Null values are refused here; nullSafe() handles them outside this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The names match options, so JSON written here can be read back by fromJson.
        writer.name("version_code")
        nullableIntAdapter.toJson(writer, value_.versionCode)
        writer.name("version_name")
        nullableStringAdapter.toJson(writer, value_.versionName)
        writer.name("notes")
        nullableStringAdapter.toJson(writer, value_.notes)
        writer.name("mandatory")
        nullableBooleanAdapter.toJson(writer, value_.mandatory)
        writer.name("apk_url")
        nullableStringAdapter.toJson(writer, value_.apkUrl)
        writer.name("update_url")
        nullableStringAdapter.toJson(writer, value_.updateUrl)
        writer.endObject()
    }
}
