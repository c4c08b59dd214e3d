/*
 * Reads and writes LoginResponse by hand, matching each JSON key against a fixed options table and
 * routing its value to a string adapter. fromJson collects the fields into locals during one pass
 * over the object and then builds the data class, so the required token is checked only after
 * every key has been seen. toJson writes the same four keys back in a fixed order.
 */
package com.obnevik.hanfai.data

/**
 * Moshi adapter for [LoginResponse]. `access_token` is required; an absent
 * `token_type` falls back to "bearer", absent `username` / `role` to null.
 */
class LoginResponseJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<LoginResponse>() {

    /**
     * Indices 0 to 3 here are the branch numbers in fromJson's when, so reordering these names
     * changes which field each key fills.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "access_token", "token_type", "username", "role",
    )
    private val stringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "accessToken",
    )
    private val nullableStringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "tokenType",
    )

    override fun fromJson(reader: com.squareup.moshi.JsonReader): LoginResponse {
        var accessToken: String? = null
        var tokenType: String? = null
        // Tells an explicit token_type apart from an absent one: {"access_token":"x"} yields
        // "bearer", while {"access_token":"x","token_type":null} yields null.
        var tokenTypeSet = false
        var username: String? = null
        var role: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for an unlisted key without consuming it, which is why that
            // branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                // A JSON null for access_token fails here at once; a missing key fails later, when
                // the constructor call checks the local.
                0 -> accessToken = stringAdapter.fromJson(reader)
                    ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                        "accessToken", "access_token", reader,
                    )
                1 -> {
                    tokenType = nullableStringAdapter.fromJson(reader)
                    tokenTypeSet = true
                }
                2 -> username = nullableStringAdapter.fromJson(reader)
                3 -> role = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return LoginResponse(
            accessToken = accessToken
                ?: throw com.squareup.moshi.internal.Util.missingProperty(
                    "accessToken", "access_token", reader,
                ),
            tokenType = if (tokenTypeSet) tokenType else "bearer",
            username = username,
            role = role,
        )
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter,
        value: LoginResponse?,
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("access_token"); stringAdapter.toJson(writer, value.accessToken)
        writer.name("token_type"); nullableStringAdapter.toJson(writer, value.tokenType)
        writer.name("username"); nullableStringAdapter.toJson(writer, value.username)
        writer.name("role"); nullableStringAdapter.toJson(writer, value.role)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LoginResponse)"
}
