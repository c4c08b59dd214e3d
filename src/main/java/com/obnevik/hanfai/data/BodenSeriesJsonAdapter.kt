/*
 * Converts BodenSeries to and from a JSON object whose keys "ts" and "temp_c" each hold a nullable
 * list. Reading records in a bit mask which keys were present. With both present, the public
 * constructor runs. Otherwise a cached reflective constructor gets the mask so the class fills in
 * defaults for the missing ones. Writing names both keys in a fixed order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BodenSeriesJsonAdapter(moshi: Moshi) : JsonAdapter<BodenSeries>() {
  /**
   * Indexes from selectName follow this order: 0 for "ts", 1 for "temp_c", and -1 for any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ts", "temp_c")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "ts")

  private val nullableListOfNullableDoubleAdapter: JsonAdapter<List<Double?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Double::class.javaObjectType), emptySet(), "tempC")

  /**
   * Looked up on the first read that lacks a key, then reused.
   */
  @Volatile
  private var constructorRef: Constructor<BodenSeries>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("BodenSeries").append(')') }

  override fun fromJson(reader: JsonReader): BodenSeries {
    var ts: List<String>? = null
    var tempC: List<Double?>? = null
    // Each bit is cleared when the matching defaulted property was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated key overwrites the earlier value, and an explicit null stays null yet still
          // counts as present.
          ts = this.nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          tempC = this.nullableListOfNullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
      }
    }
    reader.endObject()
    // Clearing mask values 1 and 2 from -1 gives -4, meaning every key appeared. With only "ts"
    // present the mask is -2, so tempC gets its default below.
    if (mask0 == -4) {
      return BodenSeries(
        ts = ts,
        tempC = tempC
        )
    }
    // Some properties were absent, so the synthetic constructor applies their defaults.
    val localConstructor: Constructor<BodenSeries> = this.constructorRef ?:
        BodenSeries::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      ts,
      tempC,
      mask0,
      null
          )
  }

  override fun toJson(writer: JsonWriter, value_: BodenSeries?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ts")
    this.nullableListOfStringAdapter.toJson(writer, value_.ts)
    writer.name("temp_c")
    this.nullableListOfNullableDoubleAdapter.toJson(writer, value_.tempC)
    writer.endObject()
  }
}
