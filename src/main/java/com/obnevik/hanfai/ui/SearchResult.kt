package com.obnevik.hanfai.ui

/** Einheitlicher Treffer für die Suche. */
data class SearchResult(
    val id: Int,
    val title: String,
    val subtitle: String?,
)
