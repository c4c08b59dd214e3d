/*
 * Reads and writes MeResponse, whose four claims are all optional: a key that is missing or null
 * leaves its field null, and unknown keys are skipped, so fromJson never fails because a claim is
 * absent. One string adapter serves sub and role, and one Long adapter serves iat and exp.
 */
package com.obnevik.hanfai.data

// Moshi adapter for MeResponse: 4 nullable fields, each defaulting to null.
class MeResponseJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<MeResponse>() {

    private val options = com.squareup.moshi.JsonReader.Options.of(
        "sub", "role", "iat", "exp",
    )
    private val nullableStringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "sub",
    )
    /**
     * javaObjectType asks for the boxed java.lang.Long, so a null value can be returned instead of
     * a primitive.
     */
    private val nullableLongAdapter = moshi.adapter<Long>(
        Long::class.javaObjectType, emptySet(), "iat",
    )

    override fun fromJson(reader: com.squareup.moshi.JsonReader): MeResponse {
        var sub: String? = null
        var role: String? = null
        var iat: Long? = null
        var exp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unlisted names give -1 and are dropped with skipName and skipValue; a repeated key
            // overwrites its local, so the last value wins.
            when (reader.selectName(options)) {
                0 -> sub = nullableStringAdapter.fromJson(reader)
                1 -> role = nullableStringAdapter.fromJson(reader)
                2 -> iat = nullableLongAdapter.fromJson(reader)
                3 -> exp = nullableLongAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return MeResponse(sub = sub, role = role, iat = iat, exp = exp)
    }

    /**
     * Writes the four fields in the same order as the options table.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: MeResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("sub"); nullableStringAdapter.toJson(writer, value.sub)
        writer.name("role"); nullableStringAdapter.toJson(writer, value.role)
        writer.name("iat"); nullableLongAdapter.toJson(writer, value.iat)
        writer.name("exp"); nullableLongAdapter.toJson(writer, value.exp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MeResponse)"
}
