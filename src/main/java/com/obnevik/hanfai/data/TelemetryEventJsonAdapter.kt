/*
 * Converts TelemetryEvent to and from a JSON object with Moshi. fromJson reads keys in any order
 * into local nullable slots and rejects an explicit null for a required property as soon as it is
 * read. Only after the closing brace does it check that each required key appeared. toJson names
 * all eight keys in a fixed order, and both directions share the three delegate adapters built
 * once from the given Moshi.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TelemetryEventJsonAdapter(moshi: Moshi) : JsonAdapter<TelemetryEvent>() {
  /**
   * The position in this list is the number selectName returns, so this order must match the when
   * branches in fromJson; a key not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device_id", "app_version_code",
      "app_version_name", "model", "os_version", "event", "screen", "meta")

  /**
   * Shared by all five non-null String properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "appVersionCode")

  /**
   * Kept apart from stringAdapter so that screen and meta accept JSON null without an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "screen")

  /**
   * The capacity of 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TelemetryEvent").append(')') }

  override fun fromJson(reader: JsonReader): TelemetryEvent {
    var deviceId: String? = null
    var appVersionCode: Int? = null
    var appVersionName: String? = null
    var model: String? = null
    var osVersion: String? = null
    var event: String? = null
    var screen: String? = null
    var meta: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that appears twice overwrites the earlier value; an explicit null throws here at
        // once rather than at the final check.
        0 -> deviceId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceId", "device_id", reader)
        1 -> appVersionCode = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("appVersionCode", "app_version_code", reader)
        2 -> appVersionName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("appVersionName", "app_version_name", reader)
        3 -> model = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("model", "model", reader)
        4 -> osVersion = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("osVersion", "os_version", reader)
        5 -> event = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("event", "event", reader)
        // An absent key and an explicit null both leave screen null, so the two cases cannot be
        // told apart afterwards.
        6 -> screen = nullableStringAdapter.fromJson(reader)
        7 -> meta = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required slot still null here was never present, so missingProperty throws; for
    // {"event":"x"} the first check to fail is device_id.
    return TelemetryEvent(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        appVersionCode = appVersionCode ?: throw Util.missingProperty("appVersionCode",
            "app_version_code", reader),
        appVersionName = appVersionName ?: throw Util.missingProperty("appVersionName",
            "app_version_name", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        osVersion = osVersion ?: throw Util.missingProperty("osVersion", "os_version", reader),
        event = event ?: throw Util.missingProperty("event", "event", reader),
        screen = screen,
        meta = meta
    )
  }

  override fun toJson(writer: JsonWriter, value: TelemetryEvent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("app_version_code")
    intAdapter.toJson(writer, value.appVersionCode)
    writer.name("app_version_name")
    stringAdapter.toJson(writer, value.appVersionName)
    writer.name("model")
    stringAdapter.toJson(writer, value.model)
    writer.name("os_version")
    stringAdapter.toJson(writer, value.osVersion)
    writer.name("event")
    stringAdapter.toJson(writer, value.event)
    writer.name("screen")
    // Whether a null screen or meta is written as null or dropped along with its name depends on
    // the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.screen)
    writer.name("meta")
    nullableStringAdapter.toJson(writer, value.meta)
    writer.endObject()
  }
}
