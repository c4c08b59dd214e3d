/*
 * Reads and writes HarvestRequest as a JSON object with the single key geerntet_am, whose value
 * may be a string or null. fromJson records in a bit mask whether the key appeared. It then calls
 * the constructor directly, or calls the Kotlin defaults constructor so that an absent key takes
 * the declared default. toJson always writes the key, and writes null when the property is null.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HarvestRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HarvestRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("geerntet_am")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "geerntetAm")

  /**
   * The defaults constructor is looked up by reflection the first time it is needed and then
   * cached. Volatile makes the cached reference visible across threads; if two threads race, the
   * lookup just runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<HarvestRequest>? = null

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("HarvestRequest").append(')') }

  public override fun fromJson(reader: JsonReader): HarvestRequest {
    var geerntetAm: String? = null
    // The mask starts with all bits set. Clearing bit 0 records that geerntet_am was present, even
    // when its value was an explicit null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            geerntetAm = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: if the key is present the mask is 0xfffffffe and the direct constructor is used. If
    // the key is absent the mask stays -1, and the set bit tells the defaults constructor to use
    // the default.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters present, we can use the synthesized constructor
      HarvestRequest(
          geerntetAm = geerntetAm
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HarvestRequest> =
          this.constructorRef ?: HarvestRequest::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          geerntetAm,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: HarvestRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("geerntet_am")
    nullableStringAdapter.toJson(writer, value_.geerntetAm)
    writer.endObject()
  }
}
