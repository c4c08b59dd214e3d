/*
 * Converts Strain to and from JSON with Moshi, and all twelve of its properties are nullable and
 * optional. fromJson reads keys in any order, routes each by its options index to a shared Int?,
 * String? or Double? delegate, and clears the matching mask0 bit. Once the object ends, a mask
 * with every bit cleared calls the constructor directly. Any other mask goes through the cached
 * default-argument constructor, so absent keys take their declared defaults. toJson writes the
 * twelve keys in declaration order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StrainJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strain>() {
  /**
   * Names are listed in constructor parameter order, so the options index, the when branch number,
   * the mask0 bit and the parameter position all agree; id is index 0 and bit 0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "bluetezeit_wochen",
      "beschreibung", "notizen", "genetik", "ertrag_indoor_g_m2", "thc_pct", "cbd_pct",
      "schwierigkeit", "hoehe", "geschmack")

  /**
   * One delegate serves all three Int? properties: id, bluetezeitWochen and ertragIndoorGM2.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "thcPct")

  /**
   * Cached on the first use of the reflective path; volatile publishes it to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<Strain>? = null

  /**
   * 28 = 21 for GeneratedJsonAdapter( + 6 for Strain + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Strain").append(')')
  }

  override fun fromJson(reader: JsonReader): Strain {
    var id: Int? = null
    var name: String? = null
    var bluetezeitWochen: Int? = null
    var beschreibung: String? = null
    var notizen: String? = null
    var genetik: String? = null
    var ertragIndoorGM2: Int? = null
    var thcPct: Double? = null
    var cbdPct: Double? = null
    var schwierigkeit: String? = null
    var hoehe: String? = null
    var geschmack: String? = null
    // No key is required here, so bit 0 (id) can be cleared too. An empty object {} leaves mask0
    // at -1, and every parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // name is nullable here, so a JSON null or a missing key is accepted without error.
          name = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          bluetezeitWochen = nullableIntAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          beschreibung = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          notizen = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          genetik = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          ertragIndoorGM2 = nullableIntAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          thcPct = nullableDoubleAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          cbdPct = nullableDoubleAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          schwierigkeit = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          hoehe = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          geschmack = nullableStringAdapter.fromJson(reader)
          // $mask is inverted for this property
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the whole value, nested objects and arrays included, so parsing resumes at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 is -1 with bits 0 through 11 cleared, meaning all twelve keys were present;
    // explicit nulls count as present.
    if (mask0 == 0xfffff000.toInt()) {
      return Strain(
        id = id,
        name = name,
        bluetezeitWochen = bluetezeitWochen,
        beschreibung = beschreibung,
        notizen = notizen,
        genetik = genetik,
        ertragIndoorGM2 = ertragIndoorGM2,
        thcPct = thcPct,
        cbdPct = cbdPct,
        schwierigkeit = schwierigkeit,
        hoehe = hoehe,
        geschmack = geschmack
      )
    }
    // Example: a body with only id and name gives mask0 0xfffffffc, which fails the check above,
    // so the other ten parameters receive their defaults through this constructor.
    val localConstructor: Constructor<Strain> = this.constructorRef ?:
        Strain::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
        Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the parameter order above, then the mask that tells the constructor which
    // defaults to apply, then null for the marker.
    return localConstructor.newInstance(
      id,
      name,
      bluetezeitWochen,
      beschreibung,
      notizen,
      genetik,
      ertragIndoorGM2,
      thcPct,
      cbdPct,
      schwierigkeit,
      hoehe,
      geschmack,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Strain?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options; null-valued entries are kept or dropped
    // according to the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("bluetezeit_wochen")
    nullableIntAdapter.toJson(writer, value_.bluetezeitWochen)
    writer.name("beschreibung")
    nullableStringAdapter.toJson(writer, value_.beschreibung)
    writer.name("notizen")
    nullableStringAdapter.toJson(writer, value_.notizen)
    writer.name("genetik")
    nullableStringAdapter.toJson(writer, value_.genetik)
    writer.name("ertrag_indoor_g_m2")
    nullableIntAdapter.toJson(writer, value_.ertragIndoorGM2)
    writer.name("thc_pct")
    nullableDoubleAdapter.toJson(writer, value_.thcPct)
    writer.name("cbd_pct")
    nullableDoubleAdapter.toJson(writer, value_.cbdPct)
    writer.name("schwierigkeit")
    nullableStringAdapter.toJson(writer, value_.schwierigkeit)
    writer.name("hoehe")
    nullableStringAdapter.toJson(writer, value_.hoehe)
    writer.name("geschmack")
    nullableStringAdapter.toJson(writer, value_.geschmack)
    writer.endObject()
  }
}
