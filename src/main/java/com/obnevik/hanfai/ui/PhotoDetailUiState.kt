/*
 * Snapshot of a photo detail screen: its notes, saving flag and error text.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Note

data class PhotoDetailUiState(
    val loading: Boolean = false,
    val notes: List<Note> = emptyList(),
    val saving: Boolean = false,
    val error: String? = null,
)
