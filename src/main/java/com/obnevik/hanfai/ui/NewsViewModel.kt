/*
 * Loads news items and their unread count from the repository into one state flow, and marks one
 * item or all items read before reloading. Each operation runs in the view model scope.
 * Unauthorized failures go to a caller callback instead of being stored as an error.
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

class NewsViewModel(private val repo: Repository) : ViewModel() {

    private val _state = MutableStateFlow(NewsUiState())
    val state: StateFlow<NewsUiState> = _state.asStateFlow()

    fun load(onUnauthorized: () -> Unit) {
        // The current list stays visible while loading, and the previous error is cleared.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                val news = repo.news()
                // The count is fetched only after the list succeeds, so a failure in either call
                // skips the update.
                val count = repo.newsUnreadCount()
                // A fresh state replaces everything, which drops any earlier error.
                _state.value = NewsUiState(loading = false, news = news, unreadCount = count)
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(
                    loading = false,
                    error = "Fehler: ${e.message}",
                )
            }
        }
    }

    /** Einzelnen Beitrag als gelesen markieren, danach neu laden. */
    fun markRead(id: Int, onUnauthorized: () -> Unit) {
        viewModelScope.launch {
            try {
                repo.markNewsRead(id)
                // The reload launches its own coroutine, so its failures are handled inside load
                // and not by this catch.
                load(onUnauthorized)
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(error = "Markieren fehlgeschlagen: ${e.message}")
            }
        }
    }

    /** Alle Beiträge als gelesen markieren, danach neu laden. */
    fun markAllRead(onUnauthorized: () -> Unit) {
        viewModelScope.launch {
            try {
                repo.markAllNewsRead()
                load(onUnauthorized)
            } catch (e: Throwable) {
                if (e.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(error = "Markieren fehlgeschlagen: ${e.message}")
            }
        }
    }
}
