/*
 * Converts StrainResponse to and from JSON, reading ok as a nullable Boolean and handing the
 * strain object to whatever adapter Moshi supplies for Strain. fromJson clears bit 0 when it reads
 * ok and bit 1 when it reads strain. It then builds the result directly if both keys appeared, and
 * otherwise through the cached default-argument constructor.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StrainResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StrainResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "strain")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ok")

  /**
   * Parsing of the nested strain object is left entirely to this delegate.
   */
  private val nullableStrainAdapter: JsonAdapter<Strain?> = moshi.adapter(Strain::class.java,
      emptySet(), "strain")

  @Volatile
  private var constructorRef: Constructor<StrainResponse>? = null

  /**
   * 36 = 21 + 14 + 1 characters of the result.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("StrainResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): StrainResponse {
    var ok: Boolean? = null
    var strain: Strain? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = nullableBooleanAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          strain = nullableStrainAdapter.fromJson(reader)
          // $mask is inverted for this property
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
    // 0xfffffffc means both keys were present. For example, {"ok":true} alone leaves 0xfffffffe
    // and takes the reflective path below.
    if (mask0 == 0xfffffffc.toInt()) {
      return StrainResponse(
        ok = ok,
        strain = strain
      )
    }
    val localConstructor: Constructor<StrainResponse> = this.constructorRef ?:
        StrainResponse::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
        Strain::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Only an absent property takes its declared default; a key that is present with null stays
    // null.
    return localConstructor.newInstance(
      ok,
      strain,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: StrainResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    nullableBooleanAdapter.toJson(writer, value_.ok)
    writer.name("strain")
    nullableStrainAdapter.toJson(writer, value_.strain)
    writer.endObject()
  }
}
