/*
 * Holds the plants screen state in a StateFlow and updates it from Repository calls run in
 * viewModelScope. load fetches plants, compartments and strains, and createPlant, harvest and
 * delete call load again after they succeed so the lists match the repository. On failure, each
 * method either calls the caller's onUnauthorized callback or stores a message in error.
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

/** Plants screen: live plants + create/harvest/delete. */
class PlantsViewModel(private val repo: Repository) : ViewModel() {

    private val _state = MutableStateFlow(PlantsUiState())
    val state: StateFlow<PlantsUiState> = _state.asStateFlow()

    fun load(onUnauthorized: () -> Unit) {
        // Set before the coroutine starts so observers see loading at once; clearing error also
        // hides an earlier failure.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            runCatching {
                // The three fetches run one after another, and if any of them throws, no list is
                // replaced and the old ones stay.
                val plants = repo.plants()
                val comps = repo.compartments()
                val strains = repo.strains()
                // Strains with a null name sort as an empty string, so they come first.
                _state.value = _state.value.copy(
                    loading = false,
                    plants = plants,
                    compartments = comps,
                    strains = strains.sortedBy { it.name ?: "" },
                )
            }.onFailure {
                if (it.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(loading = false, error = "Fehler: ${it.message}")
            }
        }
    }

    fun createPlant(
        compartmentId: Int,
        name: String,
        strainId: Int?,
        quelle: String?,
        notizen: String?,
        onUnauthorized: () -> Unit,
        onDone: () -> Unit,
    ) {
        // A blank name returns without changing state or calling either callback.
        if (name.isBlank()) return
        _state.value = _state.value.copy(posting = true, error = null)
        viewModelScope.launch {
            runCatching {
                repo.createPlant(
                    compartmentId = compartmentId,
                    name = name.trim(),
                    strainId = strainId,
                    quelle = quelle,
                    notizen = notizen,
                )
                repo.sendTelemetry("create_plant")
                _state.value = _state.value.copy(posting = false)
                // onDone runs before the reload, and load starts its own coroutine, so the
                // refreshed lists arrive later.
                onDone()
                load(onUnauthorized)
            }.onFailure {
                if (it.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(posting = false, error = "Anlegen fehlgeschlagen: ${it.message}")
            }
        }
    }

    fun harvest(id: Int, onUnauthorized: () -> Unit) {
        // Unlike createPlant, this sets no posting flag; only the follow-up load marks loading.
        viewModelScope.launch {
            runCatching {
                repo.harvestPlant(id, null)
                load(onUnauthorized)
            }.onFailure {
                if (it.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(error = "Ernten fehlgeschlagen: ${it.message}")
            }
        }
    }

    fun delete(id: Int, onUnauthorized: () -> Unit) {
        viewModelScope.launch {
            runCatching {
                repo.deletePlant(id)
                load(onUnauthorized)
            }.onFailure {
                if (it.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(error = "Löschen fehlgeschlagen: ${it.message}")
            }
        }
    }

    /**
     * Reads only the current snapshot: an id of 3 that is not in compartments gives "Abteil 3",
     * and null gives "—".
     */
    fun compartmentName(id: Int?): String =
        _state.value.compartments.firstOrNull { it.id == id }?.name
            ?: if (id != null) "Abteil $id" else "—"
}
