/*
 * Checks login input, calls the repository in the view model scope and publishes loading and error
 * states through a read-only state flow. On success, the returned role goes to the caller's
 * callback.
 */
package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnevik.hanfai.data.Repository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(private val repo: Repository) : ViewModel() {

    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    /** Bei Erfolg wird die erhaltene Rolle übergeben. */
    fun login(username: String, password: String, onSuccess: (role: String?) -> Unit) {
        // Blank fields fail early without a repository call, and this also clears any earlier
        // error.
        if (username.isBlank() || password.isBlank()) {
            _state.value = LoginUiState(error = "Bitte Benutzername und Passwort eingeben.")
            return
        }
        _state.value = LoginUiState(loading = true)
        viewModelScope.launch {
            try {
                // Only the username is trimmed; the password is sent exactly as typed.
                val resp = repo.login(username.trim(), password)
                _state.value = LoginUiState(loading = false)
                // The state is reset before the callback, so the screen is no longer loading when
                // the caller navigates.
                onSuccess(resp.role)
            } catch (e: Throwable) {
                _state.value = LoginUiState(
                    loading = false,
                    error = "Anmeldung fehlgeschlagen: ${e.message ?: "unbekannter Fehler"}"
                )
            }
        }
    }
}
