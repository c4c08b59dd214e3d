/*
 * Keeps the gallery screen's state in a flow that only this view model writes, loads the 30 most
 * recent photos from the repository in the view model's scope, and hands unauthorized failures to
 * the caller's callback.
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

class GalleryViewModel(private val repo: Repository) : ViewModel() {

    private val _state = MutableStateFlow(GalleryUiState())
    val state: StateFlow<GalleryUiState> = _state.asStateFlow()

    fun load(onUnauthorized: () -> Unit) {
        // Sets loading and clears the old error before the coroutine starts, so the screen updates
        // at once; copy keeps the current photos.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                val photos = repo.recentPhotos(30)
                // Builds a new state rather than copying, so every field not passed takes its
                // constructor default.
                _state.value = GalleryUiState(photos = photos)
            } catch (e: Throwable) {
                // This branch never writes the state, so loading keeps its true value from
                // before the launch.
                if (e.isUnauthorized()) onUnauthorized()
                else _state.value = GalleryUiState(error = "Fehler: ${e.message}")
            }
        }
    }
}
