/*
 * Keeps the user-management screen state in a StateFlow and runs each repository call (list,
 * create, reset password, delete) in viewModelScope. Every action catches any Throwable. An
 * unauthorized error goes to the caller's onUnauthorized callback and leaves the state as it was.
 * Any other error becomes an error message in the state. Create and delete reload the list
 * afterwards by calling load with the same callback.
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

/** ViewModel für den Nutzerbereich. */
class UsersViewModel(private val repo: Repository) : ViewModel() {

    private val _state = MutableStateFlow(UsersUiState())
    val state: StateFlow<UsersUiState> = _state.asStateFlow()

    fun load(onUnauthorized: () -> Unit) {
        // Keeps the current users on screen while loading and clears any old message before the
        // fetch starts.
        _state.value = _state.value.copy(isLoading = true, message = null)
        viewModelScope.launch {
            try {
                val users = repo.users()
                // Replaces the whole state with a new UsersUiState that holds only the list, so
                // every other field takes its default.
                _state.value = UsersUiState(users = users)
            } catch (e: Throwable) {
                if (isUnauthorized(e)) onUnauthorized()
                else _state.value = UsersUiState(message = "Fehler: ${e.message}", isError = true)
            }
        }
    }

    fun addUser(username: String, password: String, role: String, onUnauthorized: () -> Unit) {
        // Input that is empty or only whitespace stops here with an error message and no
        // repository call.
        if (username.isBlank() || password.isBlank()) {
            _state.value = _state.value.copy(message = "Benutzername und Passwort erforderlich.", isError = true)
            return
        }
        viewModelScope.launch {
            try {
                // Only the username is trimmed; the password is sent exactly as typed.
                repo.createUser(username.trim(), password, role)
                _state.value = _state.value.copy(message = "Nutzer angelegt.", isError = false)
                // load clears the message just set when it starts the reload.
                load(onUnauthorized)
            } catch (e: Throwable) {
                if (isUnauthorized(e)) onUnauthorized() else _state.value = _state.value.copy(message = "Anlegen fehlgeschlagen: ${e.message}", isError = true)
            }
        }
    }

    fun resetPassword(username: String, password: String, onUnauthorized: () -> Unit) {
        // A blank password returns silently and leaves the state unchanged.
        if (password.isBlank()) return
        viewModelScope.launch {
            try {
                repo.resetPassword(username, password)
                _state.value = _state.value.copy(message = "Passwort zurückgesetzt für $username.", isError = false)
            } catch (e: Throwable) {
                if (isUnauthorized(e)) onUnauthorized()
                else _state.value = _state.value.copy(message = "Fehler: ${e.message}", isError = true)
            }
        }
    }

    fun deleteUser(username: String, onUnauthorized: () -> Unit) {
        viewModelScope.launch {
            try {
                repo.deleteUser(username)
                _state.value = _state.value.copy(message = "$username gelöscht.", isError = false)
                load(onUnauthorized)
            } catch (e: Throwable) {
                if (isUnauthorized(e)) onUnauthorized()
                else _state.value = _state.value.copy(message = "Löschen fehlgeschlagen: ${e.message}", isError = true)
            }
        }
    }
}
