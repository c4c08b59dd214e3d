/*
 * Reads and writes HealthResponse as a JSON object with the keys ok and ts, each of which may be
 * null. fromJson records in a bit mask which keys appeared. It calls the constructor directly when
 * both keys were present. Otherwise it calls the Kotlin defaults constructor, which is found by
 * reflection once and cached in constructorRef. toJson always writes both keys, ok then ts, and
 * writes null for unset values.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HealthResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HealthResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "ts")

  /**
   * javaObjectType requests the boxed Boolean, so a JSON null can be read as null instead of
   * failing as a primitive.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ts")

  @Volatile
  private var constructorRef: Constructor<HealthResponse>? = null

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("HealthResponse").append(')') }

  public override fun fromJson(reader: JsonReader): HealthResponse {
    var ok: Boolean? = null
    var ts: String? = null
    // Bit 0 stands for ok and bit 1 for ts. Each bit is cleared when its key is read, so a JSON
    // null still counts as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            ok = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            ts = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: if only ok is present the mask is 0xfffffffe, and bit 1 is still set, so the
    // defaults constructor fills ts with its default null. If both keys are present the mask is
    // 0xfffffffc.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters present, we can use the synthesized constructor
      HealthResponse(
          ok = ok,
          ts = ts
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HealthResponse> =
          this.constructorRef ?: HealthResponse::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          ok,
          ts,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: HealthResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    nullableBooleanAdapter.toJson(writer, value_.ok)
    writer.name("ts")
    nullableStringAdapter.toJson(writer, value_.ts)
    writer.endObject()
  }
}
