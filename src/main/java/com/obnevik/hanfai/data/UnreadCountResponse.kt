package com.obnevik.hanfai.data

/** Antwort von `GET news/unread-count`. */
data class UnreadCountResponse(
    val count: Int? = null,
)
