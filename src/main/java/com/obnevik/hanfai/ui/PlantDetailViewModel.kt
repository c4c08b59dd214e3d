/*
 * Holds the plant detail screen's state in one StateFlow and updates it from repository calls.
 * load finds the plant by id in the full plant list and resolves its compartment from the
 * compartment list. save and harvest mark saving, call the repository, then reload through load,
 * while delete hands success to onDeleted instead. Each action clears the previous error first,
 * and an unauthorized failure only invokes the caller's callback, leaving state unchanged.
 */
package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.UpdatePlantRequest
import com.obnevik.hanfai.data.isUnauthorized
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlantDetailViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow(PlantDetailUiState())
    val state: StateFlow<PlantDetailUiState> = _state.asStateFlow()
    fun load(id: Int, onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            runCatching {
                // Compartments and strains fall back to empty lists on any failure, so only a
                // failing plant list reaches onFailure; an unknown id gives a null plant and the
                // not-found error, not an exception.
                val plant = repo.plants().firstOrNull { it.id == id }
                val comps = runCatching { repo.compartments() }.getOrDefault(emptyList())
                val strains = runCatching { repo.strains() }.getOrDefault(emptyList())
                // Example: compartmentId 3 with compartments 1 and 3 selects entry 3; a null
                // compartmentId or no match leaves compartment null.
                val comp = plant?.compartmentId?.let { cid -> comps.firstOrNull { it.id == cid } }
                _state.value = _state.value.copy(loading = false, plant = plant, strains = strains, compartments = comps, compartment = comp, error = if (plant == null) "Pflanze nicht gefunden." else null)
            }.onFailure { t -> if (t.isUnauthorized()) onUnauthorized() else _state.value = _state.value.copy(loading = false, error = "Fehler: ${t.message}") }
        }
    }
    fun save(id: Int, body: UpdatePlantRequest, onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(saving = true, error = null, message = null)
        viewModelScope.launch {
            // load does not reset message, so "Gespeichert." stays visible during the reload.
            runCatching { repo.updatePlant(id, body); _state.value = _state.value.copy(saving = false, message = "Gespeichert."); load(id, onUnauthorized) }
                .onFailure { t -> if (t.isUnauthorized()) onUnauthorized() else _state.value = _state.value.copy(saving = false, error = "Speichern fehlgeschlagen: ${t.message}") }
        }
    }
    fun harvest(id: Int, onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(saving = true, error = null, message = null)
        viewModelScope.launch {
            runCatching { repo.harvestPlant(id, null); _state.value = _state.value.copy(saving = false, message = "Geerntet."); load(id, onUnauthorized) }
                .onFailure { t -> if (t.isUnauthorized()) onUnauthorized() else _state.value = _state.value.copy(saving = false, error = "Ernten fehlgeschlagen: ${t.message}") }
        }
    }
    fun delete(id: Int, onUnauthorized: () -> Unit, onDeleted: () -> Unit) {
        _state.value = _state.value.copy(saving = true, error = null, message = null)
        // No reload follows deletion; saving is cleared before onDeleted runs.
        viewModelScope.launch { runCatching { repo.deletePlant(id); _state.value = _state.value.copy(saving = false); onDeleted() }.onFailure { t -> if (t.isUnauthorized()) onUnauthorized() else _state.value = _state.value.copy(saving = false, error = "Löschen fehlgeschlagen: ${t.message}") } }
    }
}
