/*
 * Loads the 20 most recent analyses from the repository into a StateFlow that the UI observes.
 * load sets loading and clears the error, then fetches inside viewModelScope. Success replaces the
 * whole state. An unauthorized failure only calls the given callback, and any other failure keeps
 * the current list and adds an error text.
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

/**
 * ViewModel für die Liste der letzten Analysen.
 * Lädt die letzten 20 Analysen und hält den State lokal.
 */
class AnalysesViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow(AnalysesUiState())
    val state: StateFlow<AnalysesUiState> = _state.asStateFlow()

    fun load(onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                val analyses = repo.recentAnalyses(20)
                // A fresh state is built here rather than a copy, so apiNotReady falls back to
                // false.
                _state.value = AnalysesUiState(loading = false, analyses = analyses)
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(loading = false, error = "Fehler: ${e.message}")
            }
        }
    }
}
