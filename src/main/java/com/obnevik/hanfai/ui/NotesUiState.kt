/*
 * Immutable snapshot of the notes screen, which NotesViewModel replaces whole or changes with
 * copy.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Note

data class NotesUiState(
    val loading: Boolean = false,
    val notes: List<Note> = emptyList(),
    val username: String? = null,
    val role: String? = null,
    val posting: Boolean = false,
    val error: String? = null,
)
