/*
 * Keeps one StateFlow of StrainsUiState that the UI observes, replacing the whole value by copy on
 * each change. load fetches strains, sorts them by name and records loading or error, while
 * createStrain validates the name, posts it, then calls onDone and reloads through load. Failures
 * that isUnauthorized reports skip the state update in either path and go only to the caller's
 * onUnauthorized callback.
 */
package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.StrainCreateRequest
import com.obnevik.hanfai.data.isUnauthorized

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * State + Aktionen der Strain-Stammdaten: Liste, Suche, Anlegen. 401 abfangen.
 */
class StrainsViewModel(private val repo: Repository) : ViewModel() {

    private val _state = MutableStateFlow(StrainsUiState())
    val state: StateFlow<StrainsUiState> = _state.asStateFlow()

    fun setQuery(q: String) {
        _state.value = _state.value.copy(query = q)
    }

    fun load(onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                // Null names sort as empty strings, so they come first.
                val list = repo.strains().sortedBy { it.name ?: "" }
                _state.value = _state.value.copy(loading = false, strains = list, error = null)
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(loading = false, error = "Fehler: ${e.message}")
            }
        }
    }

    /** Strain anlegen; bei Erfolg onDone aufrufen und Liste neu laden. */
    fun createStrain(
        body: StrainCreateRequest,
        onUnauthorized: () -> Unit,
        onDone: () -> Unit,
    ) {
        // A blank name fails before any request and leaves posting unchanged.
        if (body.name.isBlank()) {
            _state.value = _state.value.copy(error = "Name darf nicht leer sein.")
            return
        }
        _state.value = _state.value.copy(posting = true, error = null)
        viewModelScope.launch {
            try {
                repo.createStrain(body)
                _state.value = _state.value.copy(posting = false)
                onDone()
                // The reload reuses the same onUnauthorized, so an unauthorized refresh is handled
                // like an unauthorized create.
                load(onUnauthorized)
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized()
                else _state.value =
                    _state.value.copy(posting = false, error = "Anlegen fehlgeschlagen: ${e.message}")
            }
        }
    }
}
