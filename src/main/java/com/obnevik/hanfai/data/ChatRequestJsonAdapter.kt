/*
 * Converts ChatRequest to and from a JSON object where "message" is a required non-null string and
 * "history", "compartment_id" and "image_path" are optional and nullable. Reading clears one mask
 * value for each optional key found. Message has no mask value, so the lowest bit always stays
 * set. With all optional keys present the public constructor is used. Otherwise a cached
 * reflective constructor receives the mask and applies the declared defaults. Writing names all
 * four keys in declaration order.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRequest>() {
  /**
   * Indexes 0 to 3 follow this order, and indexes 1 to 3 map to mask values 2, 4 and 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "history",
      "compartment_id", "image_path")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableListOfChatMessageAdapter: JsonAdapter<List<ChatMessage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChatMessage::class.java),
      emptySet(), "history")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "compartmentId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imagePath")

  /**
   * Looked up on the first read missing an optional key, then reused.
   */
  @Volatile
  private var constructorRef: Constructor<ChatRequest>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ChatRequest").append(')') }

  override fun fromJson(reader: JsonReader): ChatRequest {
    var message: String? = null
    var history: List<ChatMessage>? = null
    var compartmentId: Int? = null
    var imagePath: String? = null
    // Each bit is cleared when the matching defaulted property was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // Message accepts no JSON null: an explicit null fails at once, while a missing key is
        // detected only after the object ends.
        0 -> message = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        1 -> {
          history = this.nullableListOfChatMessageAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          compartmentId = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          imagePath = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
      }
    }
    reader.endObject()
    // Clearing 2, 4 and 8 from -1 leaves -15, which is reached only when all three optional keys
    // appeared. With just message and history the mask is -3, so compartmentId and imagePath take
    // their defaults.
    if (mask0 == -15) {
      return ChatRequest(
        message = message ?: throw Util.missingProperty("message", "message", reader),
        history = history,
        compartmentId = compartmentId,
        imagePath = imagePath
        )
    }
    // Some properties were absent, so the synthetic constructor applies their defaults.
    val localConstructor: Constructor<ChatRequest> = this.constructorRef ?:
        ChatRequest::class.java.getDeclaredConstructor(String::class.java,
        List::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The missingProperty check runs while the arguments are built, so a request without message
    // throws before the constructor is invoked. The final null fills the marker parameter.
    return localConstructor.newInstance(
      message ?: throw Util.missingProperty("message", "message", reader),
      history,
      compartmentId,
      imagePath,
      mask0,
      null
          )
  }

  override fun toJson(writer: JsonWriter, value_: ChatRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    this.stringAdapter.toJson(writer, value_.message)
    writer.name("history")
    this.nullableListOfChatMessageAdapter.toJson(writer, value_.history)
    writer.name("compartment_id")
    this.nullableIntAdapter.toJson(writer, value_.compartmentId)
    writer.name("image_path")
    this.nullableStringAdapter.toJson(writer, value_.imagePath)
    writer.endObject()
  }
}
