/*
 * Holds one news message read from JSON, with snake_case keys mapped through @Json, and works out
 * whether it is unread from two alternative read flags.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsItem(
    val id: Int,
    val kind: String? = null,
    val title: String? = null,
    val body: String? = null,
    val read: Boolean? = null,
    @Json(name = "is_read") val isRead: Boolean? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    val ts: String? = null,
    /** Bereich der App, den die Meldung öffnet (z. B. "plants"). */
    @Json(name = "open_route") val openRoute: String? = null,
) {
    /**
     * read takes precedence over isRead: read=false with isRead=true gives true, and both null
     * gives true.
     */
    val unread: Boolean get() = !(read ?: isRead ?: false)
}
