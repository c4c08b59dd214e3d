/*
 * Drives a compartment detail screen: every action first sets isLoading and clears error on one
 * shared state flow, then runs repository calls in viewModelScope. load builds the whole state in
 * a single assignment, while save and setStrains call load again after their write to refresh it.
 * Failures that isUnauthorized recognises go to the caller's onUnauthorized callback without
 * touching state; other failures end loading with a German error message.
 */
package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnevik.hanfai.data.CompartmentDetailsRequest
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.isUnauthorized
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CompartmentDetailViewModel(private val repo: Repository) : ViewModel() {
    /**
     * Single mutable source of screen state; the UI only receives the read-only view exposed
     * below.
     */
    private val _state = MutableStateFlow(CompartmentDetailUiState())
    val state = _state.asStateFlow()

    fun load(id: Int, onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            try {
                // Fetches every compartment and every plant, then filters locally by id, so an
                // unknown id gives null and an empty plant list rather than an exception.
                val compartment = repo.compartments().firstOrNull { it.id == id }
                val plants = repo.plants().filter { it.compartmentId == id }
                // Notes and strains are optional; failures fall back to empty lists
                val notes = runCatching { repo.notes(compartmentId = id) }.getOrElse { emptyList() }
                val strains = runCatching { repo.strains() }.getOrElse { emptyList() }
                // Arguments are positional, so their order must match the CompartmentDetailUiState
                // constructor; a missing compartment still produces a finished state, just with an
                // error set.
                _state.value = CompartmentDetailUiState(
                    false,
                    compartment,
                    plants,
                    notes,
                    strains,
                    if (compartment == null) "Beet nicht gefunden." else null,
                )
            } catch (t: Throwable) {
                if (t.isUnauthorized()) onUnauthorized() else _state.value = _state.value.copy(isLoading = false, error = "Fehler: ${t.message}")
            }
        }
    }

    fun save(id: Int, body: CompartmentDetailsRequest, onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            try {
                repo.saveCompartmentDetails(id, body)
                // load launches its own coroutine, so its failures are handled inside load, not by
                // this catch.
                load(id, onUnauthorized)
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized() else _state.value = _state.value.copy(isLoading = false, error = "Speichern fehlgeschlagen: ${e.message}")
            }
        }
    }

    fun setStrains(id: Int, strainIds: List<Int>, onUnauthorized: () -> Unit, onDone: () -> Unit = {}) {
        _state.value = _state.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            try {
                repo.setCompartmentStrains(id, strainIds)
                // onDone runs before the reload starts, while state still holds the data from
                // before the strains were saved.
                onDone()
                load(id, onUnauthorized)
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized() else _state.value = _state.value.copy(isLoading = false, error = "Sorten speichern fehlgeschlagen: ${e.message}")
            }
        }
    }

    fun deleteCompartment(id: Int, onUnauthorized: () -> Unit, onDeleted: () -> Unit) {
        _state.value = _state.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            try {
                repo.deleteCompartment(id)
                // Success only calls onDeleted; state is left as set above, with isLoading still
                // true.
                onDeleted()
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized() else _state.value = _state.value.copy(isLoading = false, error = "Löschen fehlgeschlagen: ${e.message}")
            }
        }
    }
}
