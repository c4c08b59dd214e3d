/*
 * Holds the notes screen state in one StateFlow and updates it from Repository calls run in
 * viewModelScope. A successful add or delete reloads the whole list through load. All three of
 * load, addNote and deleteNote send unauthorized failures to the caller's callback and do not
 * record them as an error.
 */
package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnevik.hanfai.data.Note
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.isUnauthorized
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotesViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow(NotesUiState())
    val state: StateFlow<NotesUiState> = _state.asStateFlow()

    fun load(onUnauthorized: () -> Unit) {
        // Clears any earlier error first, so a retry does not keep showing the old message.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                val me = repo.currentUsername()
                val role = repo.currentRole()
                // Sorts newest first, comparing createdAt as strings; a missing createdAt counts
                // as empty and so sorts after every note that has one.
                val notes = repo.notes(limit = 200).sortedByDescending { it.createdAt ?: "" }
                // Builds a fresh state instead of a copy, so posting resets to false and error to
                // null.
                _state.value = NotesUiState(
                    loading = false,
                    notes = notes,
                    username = me,
                    role = role,
                )
            } catch (t: Throwable) {
                // An unauthorized failure only calls the callback and writes no error text.
                if (t.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(loading = false, error = "Fehler: ${t.message}")
            }
        }
    }

    fun addNote(text: String, onUnauthorized: () -> Unit) {
        // Blank input returns without changing state or calling the repository.
        if (text.isBlank()) return
        _state.value = _state.value.copy(posting = true)
        viewModelScope.launch {
            try {
                repo.createNote(text = text.trim())
                _state.value = _state.value.copy(posting = false)
                // Reloads to show the new note, passing the same callback on.
                load(onUnauthorized)
            } catch (t: Throwable) {
                if (t.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(posting = false, error = "Fehler: ${t.message}")
            }
        }
    }

    fun deleteNote(id: Int, onUnauthorized: () -> Unit) {
        // No in-progress flag is set, so the list changes only when the reload after a successful
        // delete finishes.
        viewModelScope.launch {
            try {
                repo.deleteNote(id)
                load(onUnauthorized)
            } catch (t: Throwable) {
                if (t.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(error = "Löschen fehlgeschlagen: ${t.message}")
            }
        }
    }

    /** Admins dürfen alles löschen; sonst nur eigene. */
    fun canDelete(note: Note): Boolean {
        val s = _state.value
        // The null check stops a note with no author from matching a null username, so only admins
        // can delete such notes.
        return s.role == "admin" || (note.author != null && note.author == s.username)
    }
}
