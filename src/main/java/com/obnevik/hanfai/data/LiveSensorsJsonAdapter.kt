/*
 * Converts LiveSensors to and from a JSON object of eight keys, six numeric readings plus ts and
 * fresh, using Moshi's streaming API. Reading accepts keys in any order, skips unknown names and
 * clears one mask bit per key found. The mask then decides between calling the constructor
 * directly and invoking the Kotlin defaults constructor, cached on first use, which fills absent
 * fields with their null defaults. Writing emits all eight keys in declaration order, and if a key
 * repeats on input the later value overwrites the earlier one.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [LiveSensors]
 */
class LiveSensorsJsonAdapter(moshi: Moshi) : JsonAdapter<LiveSensors>() {
  /**
   * Index order here matches the when branches and the mask bits: co2_ppm is 0 with bit 1, and
   * fresh is 7 with bit 128.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("co2_ppm", "temp_c", "rh_pct",
      "lux_lx", "soil_temp_c", "vpd_kpa", "ts", "fresh")

  /**
   * All six readings share this one adapter.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "co2Ppm")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ts")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "fresh")

  @Volatile
  private var constructorRef: Constructor<LiveSensors>? = null

  /**
   * Capacity 33 is exactly the length of the returned text.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LiveSensors").append(')') }

  override fun fromJson(reader: JsonReader): LiveSensors {
    var co2Ppm: Double? = null
    var tempC: Double? = null
    var rhPct: Double? = null
    var luxLx: Double? = null
    var soilTempC: Double? = null
    var vpdKpa: Double? = null
    var ts: String? = null
    var fresh: Boolean? = null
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
          co2Ppm = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> { 
          tempC = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> { 
          rhPct = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> { 
          luxLx = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> { 
          soilTempC = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> { 
          vpdKpa = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> { 
          ts = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> { 
          fresh = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        else -> {  }
      }
    }
    reader.endObject()
    // The low eight bits are clear only if every key was present; co2_ppm and ts alone leave the
    // low byte at 0xbe, so six fields take their defaults.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters have defaults, invoke the constructor directly.
      @Suppress("UNCHECKED_CAST")
      return LiveSensors(
          co2Ppm = co2Ppm,
          tempC = tempC,
          rhPct = rhPct,
          luxLx = luxLx,
          soilTempC = soilTempC,
          vpdKpa = vpdKpa,
          ts = ts,
          fresh = fresh
      )
    }
    // The parameter types are the eight fields followed by the int mask and the marker, matching
    // Kotlin's defaults constructor; the trailing null fills the marker slot.
    val localConstructor: Constructor<LiveSensors> = this.constructorRef ?:
        LiveSensors::class.java.getDeclaredConstructor(Double::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, String::class.java,
        Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        co2Ppm,
        tempC,
        rhPct,
        luxLx,
        soilTempC,
        vpdKpa,
        ts,
        fresh,
        mask0,
        null
    )
  }

  /**
   * A null top-level value is rejected here, and nullSafe() is how callers get null handling.
   */
  override fun toJson(writer: JsonWriter, `value_`: LiveSensors?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("co2_ppm")
    nullableDoubleAdapter.toJson(writer, `value_`.co2Ppm)
    writer.name("temp_c")
    nullableDoubleAdapter.toJson(writer, `value_`.tempC)
    writer.name("rh_pct")
    nullableDoubleAdapter.toJson(writer, `value_`.rhPct)
    writer.name("lux_lx")
    nullableDoubleAdapter.toJson(writer, `value_`.luxLx)
    writer.name("soil_temp_c")
    nullableDoubleAdapter.toJson(writer, `value_`.soilTempC)
    writer.name("vpd_kpa")
    nullableDoubleAdapter.toJson(writer, `value_`.vpdKpa)
    writer.name("ts")
    nullableStringAdapter.toJson(writer, `value_`.ts)
    writer.name("fresh")
    nullableBooleanAdapter.toJson(writer, `value_`.fresh)
    writer.endObject()
  }
}
