/*
 * Holds the search screen's state in a StateFlow. setQuery changes only the query, while load
 * fetches the three lists in the ViewModel scope and writes them, or an error message, back into
 * the state. Each update copies the current value, so fields not named keep their values.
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

class SearchViewModel(private val repo: Repository) : ViewModel() {

    private val _state = MutableStateFlow(SearchUiState())
    val state: StateFlow<SearchUiState> = _state.asStateFlow()

    fun setQuery(q: String) {
        _state.value = _state.value.copy(query = q)
    }

    /** Loads compartments, plants and strains one after another for the search. */
    fun load(onUnauthorized: () -> Unit) {
        // The loading flag and the cleared error are published before the coroutine starts.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                // A failure in any call skips the remaining calls and leaves the lists unchanged.
                val comps = repo.compartments()
                val plants = repo.plants()
                val strains = repo.strains()
                _state.value = _state.value.copy(
                    loading = false,
                    compartments = comps,
                    plants = plants,
                    strains = strains,
                    error = null,
                )
            } catch (e: Throwable) {
                // An unauthorized failure only invokes the callback and writes nothing to the
                // state.
                if (e.isUnauthorized()) {
                    onUnauthorized()
                } else {
                    _state.value = _state.value.copy(loading = false, error = "Fehler: ${e.message}")
                }
            }
        }
    }
}
