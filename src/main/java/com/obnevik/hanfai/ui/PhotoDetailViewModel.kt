/*
 * Holds the note state for one photo: load fetches its notes and addNote saves one, then fetches
 * again. Both publish flags, notes and German error text through state, but hand unauthorized
 * failures to the caller's callback instead.
 */
package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.isUnauthorized
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PhotoDetailViewModel(private val repo: Repository): ViewModel() {
    private val _state = MutableStateFlow(PhotoDetailUiState())
    val state: StateFlow<PhotoDetailUiState> = _state.asStateFlow()

    fun load(filename: String, onUnauthorized: () -> Unit) {
        // Clears any earlier error. On an unauthorized failure loading stays true, since only the
        // callback runs.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try { val n = repo.notes(filename); _state.value = _state.value.copy(loading = false, notes = n) }
            catch (e: Throwable) { if (e.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(loading = false, error = "Fehler: ${e.message}") }
        }
    }

    fun addNote(filename: String, text: String, onUnauthorized: () -> Unit) {
        // Blank or whitespace-only text is dropped with no state change.
        if (text.isBlank()) return
        _state.value = _state.value.copy(saving = true)
        viewModelScope.launch {
            try {
                repo.createNote(text.trim(), filename)
                // Fetches the whole list again so the new note shows as stored.
                val n = repo.notes(filename)
                _state.value = _state.value.copy(saving = false, notes = n)
            } catch (e: Throwable) { if (e.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(saving = false, error = "Fehler: ${e.message}") }
        }
    }
}
