/*
 * Maps Lifecycle to and from a JSON object with the keys phase, day, total_days, progress_pct and
 * label. fromJson takes keys in any order, skips unknown names and tracks in a bit mask which keys
 * appeared. The mask chooses between a plain constructor call and a cached reflective call that
 * lets absent values take Lifecycle's declared defaults. toJson writes all five keys in a fixed
 * order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [Lifecycle]
 */
class LifecycleJsonAdapter(moshi: Moshi) : JsonAdapter<Lifecycle>() {
  /**
   * selectName returns the index in this list, so phase is 0 through label at 4, matching the when
   * branches and the mask bits 1 to 16.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phase", "day", "total_days",
      "progress_pct", "label")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "phase")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "day")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "progressPct")

  @Volatile
  private var constructorRef: Constructor<Lifecycle>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Lifecycle").append(')') }

  override fun fromJson(reader: JsonReader): Lifecycle {
    var phase: String? = null
    var day: Int? = null
    var totalDays: Int? = null
    var progressPct: Double? = null
    var label: String? = null
    // All bits start set, and each key seen clears its own bit. An explicit JSON null still clears
    // the bit, so null is passed on rather than the default.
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
          phase = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> { 
          day = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> { 
          totalDays = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> { 
          progressPct = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> { 
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        else -> {  }
      }
    }
    reader.endObject()
    // All five low bits are clear only when every key was present; for example, phase and day
    // alone leave 0xfffffffc, which goes to the reflective path.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters have defaults, invoke the constructor directly.
      @Suppress("UNCHECKED_CAST")
      return Lifecycle(
          phase = phase,
          day = day,
          totalDays = totalDays,
          progressPct = progressPct,
          label = label
      )
    }
    // Kotlin's defaults constructor takes the mask and a marker, and each set bit selects that
    // parameter's declared default; it is looked up on first need and then reused from
    // constructorRef.
    val localConstructor: Constructor<Lifecycle> = this.constructorRef ?:
        Lifecycle::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
        Int::class.javaObjectType, Double::class.javaObjectType, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        phase,
        day,
        totalDays,
        progressPct,
        label,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, `value_`: Lifecycle?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phase")
    nullableStringAdapter.toJson(writer, `value_`.phase)
    writer.name("day")
    nullableIntAdapter.toJson(writer, `value_`.day)
    writer.name("total_days")
    nullableIntAdapter.toJson(writer, `value_`.totalDays)
    writer.name("progress_pct")
    nullableDoubleAdapter.toJson(writer, `value_`.progressPct)
    writer.name("label")
    nullableStringAdapter.toJson(writer, `value_`.label)
    writer.endObject()
  }
}
