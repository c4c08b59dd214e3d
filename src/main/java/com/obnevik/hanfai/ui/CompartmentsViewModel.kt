/*
 * Drives the compartments screen by running repository calls in viewModelScope and publishing the
 * results as CompartmentsUiState through a read-only StateFlow. Create, delete and save each call
 * load again on success, so the lists are always refetched rather than patched locally. Every
 * failure path first checks isUnauthorized and then hands control to the caller's onUnauthorized
 * callback instead of writing an error message.
 */
package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnevik.hanfai.data.CompartmentCreateRequest
import com.obnevik.hanfai.data.CompartmentDetailsRequest
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.isUnauthorized
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CompartmentsViewModel(
    private val repo: Repository
) : ViewModel() {

    private val _state = MutableStateFlow(CompartmentsUiState())
    val state: StateFlow<CompartmentsUiState> = _state.asStateFlow()

    fun load(onUnauthorized: () -> Unit) {
        // This is set synchronously before the coroutine starts, so observers see loading at once
        // and any old error disappears.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                val comps = repo.compartments()

                // Strains sind optional – darf NICHT die ganze Seite killen
                val strains = runCatching { repo.strains() }.getOrDefault(emptyList())

                // The state is built fresh rather than copied, so all four fields are replaced
                // together.
                _state.value = CompartmentsUiState(
                    loading = false,
                    compartments = comps,
                    strains = strains,
                    error = null
                )
            } catch (e: Throwable) {
                if (isUnauthorized(e)) onUnauthorized()
                else _state.value = _state.value.copy(loading = false, error = "Fehler: ${e.message}")
            }
        }
    }

    fun createCompartmentWithStrains(
        body: CompartmentCreateRequest,
        strainIds: List<Int>,
        onUnauthorized: () -> Unit,
        onDone: () -> Unit
    ) {
        _state.value = _state.value.copy(error = null)
        viewModelScope.launch {
            try {
                val resp = repo.createCompartment(body)
                val newId = resp.id

                // Strains verknüpfen – Fehler dabei sind nicht fatal
                if (newId != null && strainIds.isNotEmpty()) {
                    runCatching { repo.setCompartmentStrains(newId, strainIds) }
                }

                repo.sendTelemetry("create_compartment")

                // onDone runs before the reload finishes, because load only launches its own
                // coroutine and returns.
                onDone()
                load(onUnauthorized)
            } catch (e: Throwable) {
                if (isUnauthorized(e)) onUnauthorized()
                else _state.value = _state.value.copy(error = "Anlegen fehlgeschlagen: ${e.message}")
            }
        }
    }

    fun deleteCompartment(id: Int, onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(error = null)
        viewModelScope.launch {
            try {
                repo.deleteCompartment(id)
                // The deleted entry leaves the list only once this reload replaces the state.
                load(onUnauthorized)
            } catch (e: Throwable) {
                if (isUnauthorized(e)) onUnauthorized()
                else _state.value = _state.value.copy(error = "Löschen fehlgeschlagen: ${e.message}")
            }
        }
    }

    fun saveDetails(
        id: Int,
        body: CompartmentDetailsRequest,
        onUnauthorized: () -> Unit,
        onDone: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                repo.saveCompartmentDetails(id, body)
                onDone()
                load(onUnauthorized)
            } catch (e: Throwable) {
                if (isUnauthorized(e)) onUnauthorized()
                else _state.value = _state.value.copy(error = "Speichern fehlgeschlagen: ${e.message}")
            }
        }
    }
}
