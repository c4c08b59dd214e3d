/*
 * Converts User to and from a JSON object with the keys id, username, role and created_at;
 * username must be present and non-null. fromJson reads the keys in any order, skips unknown ones
 * and tracks in a bitmask which optional keys appeared. It then builds the User either directly or
 * through a cached reflective default-argument constructor. toJson writes all four keys in a fixed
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
 * Moshi adapter for [User].
 */
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {

    /**
     * Each position in this list is the value selectName returns for that key, and the when
     * branches below match on those values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "username",
        "role",
        "created_at",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "username")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "role")

    @Volatile
    private var constructorRef: Constructor<User>? = null

    override fun fromJson(reader: JsonReader): User {
        var id: Int? = null
        var username: String? = null
        var role: String? = null
        var createdAt: String? = null
        // Bits 0, 2 and 3 are cleared when id, role and created_at are seen. Bit 1 is never
        // touched, because username has no default and is checked on its own.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { id = nullableIntAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> {
                    username = stringAdapter.fromJson(reader)
                    // A username that is present but null fails here. A username that is absent is
                    // caught only after the object ends, by missingProperty below.
                    if (username == null) throw Util.unexpectedNull("username", "username", reader)
                }
                2 -> { role = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { createdAt = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
            }
        }
        reader.endObject()

        // This value means id, role and created_at all appeared, with bit 1 still set. For
        // example, {"username":"a","role":"x"} leaves the mask at -1 & ~4 = -5, so id and
        // createdAt take their defaults through the constructor below.
        if (mask == -14) { // 0xFFFFFFF2
            return User(
                id = id,
                username = username ?: throw Util.missingProperty("username", "username", reader),
                role = role,
                createdAt = createdAt,
            )
        }

        // The constructor is looked up once and kept in the volatile field. The trailing int and
        // marker parameters are Kotlin's default-argument mask and marker, and the mask is passed
        // straight through.
        val ctor = constructorRef ?: User::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        @Suppress("UNCHECKED_CAST")
        return ctor.newInstance(
            id,
            username ?: throw Util.missingProperty("username", "username", reader),
            role,
            createdAt,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); nullableIntAdapter.toJson(writer, value.id)
        writer.name("username"); stringAdapter.toJson(writer, value.username)
        writer.name("role"); nullableStringAdapter.toJson(writer, value.role)
        writer.name("created_at"); nullableStringAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(User)"
}
