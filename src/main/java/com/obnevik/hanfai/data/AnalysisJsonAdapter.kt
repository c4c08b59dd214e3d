/*
 * Converts Analysis objects to and from JSON with Moshi, mapping snake_case keys to the Kotlin
 * properties. fromJson reads the object once. For each recognised key it stores the value in a
 * local and clears that key's bit in a mask. The final mask chooses between the plain constructor
 * and a cached reflective one that fills absent fields from the class defaults. toJson writes the
 * same eight keys in a fixed order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AnalysisJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Analysis>() {
  /**
   * The key order here fixes the index that selectName returns in fromJson and the bit each key
   * clears: image_path is 0 with bit 1, and recommendations is 7 with bit 0x80.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image_path", "source_path", "ts",
      "created_at", "compartment_id", "health_score", "issues", "recommendations")

  /**
   * This one adapter serves all four String? fields, just as the list adapter serves both list
   * fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "imagePath")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "compartmentId")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "healthScore")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "issues")

  @Volatile
  private var constructorRef: Constructor<Analysis>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Analysis").append(')')
  }

  override fun fromJson(reader: JsonReader): Analysis {
    var imagePath: String? = null
    var sourcePath: String? = null
    var ts: String? = null
    var createdAt: String? = null
    var compartmentId: Int? = null
    var healthScore: Double? = null
    var issues: List<String>? = null
    var recommendations: List<String>? = null
    // One bit per field; a cleared bit means the field was present.
    var mask0 = -1
    reader.beginObject()
    // A key that appears twice overwrites the earlier value; its bit is already clear, so the mask
    // does not change.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          imagePath = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null also clears the bit, so a present null counts as present even
          // though the field still ends as null.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          sourcePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          ts = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          compartmentId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          healthScore = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          issues = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          recommendations = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When all eight keys are present, the low eight bits of -1 are cleared, leaving 0xffffff00.
    // With only ts and health_score present, bits 4 and 0x20 are cleared, giving 0xffffffdb, and
    // this branch is skipped.
    if (mask0 == 0xffffff00.toInt()) {
      // All fields were present.
      return Analysis(
          imagePath = imagePath,
          sourcePath = sourcePath,
          ts = ts,
          createdAt = createdAt,
          compartmentId = compartmentId,
          healthScore = healthScore,
          issues = issues,
          recommendations = recommendations
      )
    }
    // Some fields were absent; use the synthetic defaults constructor.
    val localConstructor: Constructor<Analysis> = this.constructorRef
        ?: Analysis::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaObjectType,
            Double::class.javaObjectType, List::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // The mask fills the Int parameter, where each set bit makes the constructor use that field's
    // default; the trailing null fills the marker slot.
    return localConstructor.newInstance(
        imagePath,
        sourcePath,
        ts,
        createdAt,
        compartmentId,
        healthScore,
        issues,
        recommendations,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Analysis?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every call names all eight keys; whether a null value is written or dropped along with its
    // name depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("image_path")
    nullableStringAdapter.toJson(writer, value.imagePath)
    writer.name("source_path")
    nullableStringAdapter.toJson(writer, value.sourcePath)
    writer.name("ts")
    nullableStringAdapter.toJson(writer, value.ts)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value.createdAt)
    writer.name("compartment_id")
    nullableIntAdapter.toJson(writer, value.compartmentId)
    writer.name("health_score")
    nullableDoubleAdapter.toJson(writer, value.healthScore)
    writer.name("issues")
    nullableListOfStringAdapter.toJson(writer, value.issues)
    writer.name("recommendations")
    nullableListOfStringAdapter.toJson(writer, value.recommendations)
    writer.endObject()
  }
}
