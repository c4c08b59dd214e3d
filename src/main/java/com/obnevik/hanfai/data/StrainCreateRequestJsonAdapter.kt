/*
 * Converts StrainCreateRequest to and from JSON with Moshi, mapping snake_case keys such as
 * bluetezeit_wochen onto the camelCase constructor parameters. fromJson reads the object once,
 * routes each key by its options index to one of four delegate adapters, and clears one bit of
 * mask0 for each optional key it sees. After the object closes, a fully populated mask calls the
 * constructor directly. Any other mask goes through the Kotlin default-argument constructor, which
 * is looked up once and cached in constructorRef. toJson writes the eleven keys in a fixed order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StrainCreateRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StrainCreateRequest>() {
  /**
   * The position of each name here is both the selectName result handled in fromJson and the mask0
   * bit for that property. Reordering or inserting a name means renumbering the when branches and
   * both mask constants.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "beschreibung",
      "notizen", "genetik", "schwierigkeit", "hoehe", "geschmack", "bluetezeit_wochen",
      "ertrag_indoor_g_m2", "thc_pct", "cbd_pct")

  /**
   * This non-null delegate is used only for name; the three nullable delegates accept JSON null
   * and are shared by every property of their type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "beschreibung")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "bluetezeitWochen")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "thcPct")

  /**
   * Filled lazily by the first object that lacks some optional key; volatile so other threads see
   * the cached constructor once it is stored.
   */
  @Volatile
  private var constructorRef: Constructor<StrainCreateRequest>? = null

  /**
   * 41 is the exact length of GeneratedJsonAdapter(StrainCreateRequest): 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("StrainCreateRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): StrainCreateRequest {
    var name: String? = null
    var beschreibung: String? = null
    var notizen: String? = null
    var genetik: String? = null
    var schwierigkeit: String? = null
    var hoehe: String? = null
    var geschmack: String? = null
    var bluetezeitWochen: Int? = null
    var ertragIndoorGM2: Int? = null
    var thcPct: Double? = null
    var cbdPct: Double? = null
    // All bits start set, and bit i is cleared when key i is read, so a bit still set tells the
    // default constructor to use that parameter's declared default. Bit 0 is never cleared because
    // name has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for name fails here with unexpectedNull. The optional keys instead store
        // null and still clear their bit, so an explicit null overrides any default.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> {
          beschreibung = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          notizen = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          genetik = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          schwierigkeit = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          hoehe = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          geschmack = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          bluetezeitWochen = nullableIntAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          ertragIndoorGM2 = nullableIntAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          thcPct = nullableDoubleAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          cbdPct = nullableDoubleAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff801 is -1 with bits 1 through 10 cleared, reached only when every optional key
    // appeared; a repeated key overwrites the earlier value without changing the mask.
    if (mask0 == 0xfffff801.toInt()) {
      return StrainCreateRequest(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        beschreibung = beschreibung,
        notizen = notizen,
        genetik = genetik,
        schwierigkeit = schwierigkeit,
        hoehe = hoehe,
        geschmack = geschmack,
        bluetezeitWochen = bluetezeitWochen,
        ertragIndoorGM2 = ertragIndoorGM2,
        thcPct = thcPct,
        cbdPct = cbdPct
      )
    }
    // Example: a body with only name and thc_pct leaves mask0 at 0xfffffdff, so this path runs and
    // the nine absent parameters get their declared defaults. The parameters are the eleven
    // property types plus the Int mask and the marker.
    val localConstructor: Constructor<StrainCreateRequest> = this.constructorRef ?:
        StrainCreateRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType,
        Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      name ?: throw Util.missingProperty("name", "name", reader),
      beschreibung,
      notizen,
      genetik,
      schwierigkeit,
      hoehe,
      geschmack,
      bluetezeitWochen,
      ertragIndoorGM2,
      thcPct,
      cbdPct,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: StrainCreateRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether null entries reach the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("beschreibung")
    nullableStringAdapter.toJson(writer, value_.beschreibung)
    writer.name("notizen")
    nullableStringAdapter.toJson(writer, value_.notizen)
    writer.name("genetik")
    nullableStringAdapter.toJson(writer, value_.genetik)
    writer.name("schwierigkeit")
    nullableStringAdapter.toJson(writer, value_.schwierigkeit)
    writer.name("hoehe")
    nullableStringAdapter.toJson(writer, value_.hoehe)
    writer.name("geschmack")
    nullableStringAdapter.toJson(writer, value_.geschmack)
    writer.name("bluetezeit_wochen")
    nullableIntAdapter.toJson(writer, value_.bluetezeitWochen)
    writer.name("ertrag_indoor_g_m2")
    nullableIntAdapter.toJson(writer, value_.ertragIndoorGM2)
    writer.name("thc_pct")
    nullableDoubleAdapter.toJson(writer, value_.thcPct)
    writer.name("cbd_pct")
    nullableDoubleAdapter.toJson(writer, value_.cbdPct)
    writer.endObject()
  }
}
