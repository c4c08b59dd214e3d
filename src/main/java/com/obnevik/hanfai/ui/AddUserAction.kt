/*
 * Sends the new-user form values to the view model, then clears the typed credentials.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class AddUserAction(
    private val vm: UsersViewModel,
    private val onUnauthorized: () -> Unit,
    private val newUsername: MutableState<String>,
    private val newPassword: MutableState<String>,
    private val newRole: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        vm.addUser(newUsername.value, newPassword.value, newRole.value, onUnauthorized)
        // This runs after addUser has read its arguments, and the role field keeps its last
        // choice.
        newUsername.value = ""
        newPassword.value = ""
    }
}
