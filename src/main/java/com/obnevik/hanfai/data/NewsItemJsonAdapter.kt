/*
 * Converts NewsItem to and from JSON by walking the reader's keys directly. fromJson matches each
 * key to an index in options, keeps the values in local variables and clears one bit of mask0 for
 * each optional key it sees. The mask then picks either the plain constructor or a cached
 * reflective one that fills in defaults. toJson writes every property under its JSON name, and
 * both directions share the three delegate adapters taken from the Moshi instance.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATED_ANNOTATION")
class NewsItemJsonAdapter(moshi: Moshi) : JsonAdapter<NewsItem>() {
    /**
     * The position of each name here is the branch number in fromJson's when, so this order, those
     * branches and the mask bits must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "kind", "title",
        "body", "read", "is_read", "created_at", "ts", "open_route")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "kind")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "read")

    /**
     * Holds the reflective constructor after the first object that lacks some optional key;
     * Volatile makes the cached reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<NewsItem>? = null

    /**
     * The capacity of 30 equals the length of the finished text for NewsItem.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("NewsItem").append(')')
    }

    override fun fromJson(reader: JsonReader): NewsItem {
        var id: Int? = null
        var kind: String? = null
        var title: String? = null
        var body: String? = null
        var read: Boolean? = null
        var isRead: Boolean? = null
        var createdAt: String? = null
        var ts: String? = null
        var openRoute: String? = null
        // Starts with every bit set; bit n stands for constructor parameter n, and a set bit asks
        // that constructor to use the parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id has no default, so an explicit JSON null is rejected here, and a missing
                    // key throws missingProperty when the object is built.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    kind = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1; a key present with a null value still counts as given, and a
                    // repeated key overwrites the earlier value.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    body = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    read = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    isRead = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    ts = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    openRoute = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFE01 means all eight optional keys were present, so the plain constructor needs no
        // defaults.
        if (mask0 == 0xFFFFFE01.toInt()) {
            return NewsItem(id ?: throw Util.missingProperty("id", "id", reader),
                kind, title, body, read, isRead, createdAt, ts, openRoute)
        }
        // Example: JSON with only id and title gives mask 0xFFFFFFFB, so this path runs and
        // defaults fill the seven other optional parameters. The looked-up signature is the nine
        // properties plus the Int mask and the marker type.
        val localConstructor: Constructor<NewsItem> = this.constructorRef ?:
                NewsItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java,
                        Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            kind,
            title,
            body,
            read,
            isRead,
            createdAt,
            ts,
            openRoute,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: NewsItem?) {
        // Null is refused; callers that need null must wrap the adapter as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties still go through the nullable adapters, so whether they come out as JSON
        // null or are dropped follows the writer's serializeNulls setting.
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("kind")
        nullableStringAdapter.toJson(writer, value.kind)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("body")
        nullableStringAdapter.toJson(writer, value.body)
        writer.name("read")
        nullableBooleanAdapter.toJson(writer, value.read)
        writer.name("is_read")
        nullableBooleanAdapter.toJson(writer, value.isRead)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("ts")
        nullableStringAdapter.toJson(writer, value.ts)
        writer.name("open_route")
        nullableStringAdapter.toJson(writer, value.openRoute)
        writer.endObject()
    }
}
