/*
 * Converts TimeseriesResponse to and from a JSON object with Moshi. fromJson fills two nullable
 * slots from the raspi_sensors and bodenfeuchte keys and skips any other key. It never fails on a
 * missing key, so {} yields both fields null. toJson writes both keys in a fixed order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimeseriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TimeseriesResponse>() {
  /**
   * Positions 0 and 1 are the selectName results that fromJson matches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("raspi_sensors", "bodenfeuchte")

  private val nullableSensorSeriesAdapter: JsonAdapter<SensorSeries?> =
      moshi.adapter(SensorSeries::class.java, emptySet(), "raspiSensors")

  private val nullableBodenSeriesAdapter: JsonAdapter<BodenSeries?> =
      moshi.adapter(BodenSeries::class.java, emptySet(), "bodenfeuchte")

  /**
   * 40 = 21 for the prefix + 18 for the class name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TimeseriesResponse").append(')') }

  override fun fromJson(reader: JsonReader): TimeseriesResponse {
    var raspiSensors: SensorSeries? = null
    var bodenfeuchte: BodenSeries? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> raspiSensors = nullableSensorSeriesAdapter.fromJson(reader)
        // If a key repeats, the last value read wins.
        1 -> bodenfeuchte = nullableBodenSeriesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TimeseriesResponse(
        raspiSensors = raspiSensors,
        bodenfeuchte = bodenfeuchte
    )
  }

  override fun toJson(writer: JsonWriter, value: TimeseriesResponse?) {
    if (value == null) {
      // Null values must go through nullSafe() instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("raspi_sensors")
    nullableSensorSeriesAdapter.toJson(writer, value.raspiSensors)
    writer.name("bodenfeuchte")
    nullableBodenSeriesAdapter.toJson(writer, value.bodenfeuchte)
    writer.endObject()
  }
}
