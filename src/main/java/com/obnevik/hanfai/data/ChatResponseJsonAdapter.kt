/*
 * Converts ChatResponse to and from a JSON object with the keys "history" and "response", passing
 * each value to a nested Moshi adapter. While reading, a bitmask records which keys appeared. If
 * both did, the plain constructor is called; otherwise a reflectively found constructor takes the
 * mask so that missing fields get their defaults. Writing always emits both keys.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi-Adapter fuer [ChatResponse].
 */
@OptIn(ExperimentalStdlibApi::class)
class ChatResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("history",
      "response")

  private val nullableListOfChatMessageAdapter: JsonAdapter<List<ChatMessage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChatMessage::class.java),
      emptySet(), "history")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "response")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ChatResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): ChatResponse {
    // All bits start set; reading "history" clears bit 0 and "response" clears bit 1, so a body
    // with only "history" leaves 0xfffffffe.
    var _mask0 = -1
    var history: List<ChatMessage>? = null
    var response: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          history = nullableListOfChatMessageAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          response = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both low bits cleared means both keys were present, even if their values were JSON null.
    if (_mask0 == 0xfffffffc.toInt()) {
      return ChatResponse(
        history = history,
        response = response,
      )
    } else {
      // The constructor is looked up once and cached; set bits in the mask mark which parameters
      // take their defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          ChatResponse::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
        history,
        response,
        _mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChatResponse?) {
    // A null value throws instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("history")
    nullableListOfChatMessageAdapter.toJson(writer, value_.history)
    writer.name("response")
    nullableStringAdapter.toJson(writer, value_.response)
    writer.endObject()
  }

  /**
   * Volatile makes the cached constructor visible across threads; a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ChatResponse>? = null
}
