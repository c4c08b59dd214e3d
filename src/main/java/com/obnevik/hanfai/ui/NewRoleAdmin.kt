/*
 * Click handler that sets the shared new-user role field to admin.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class NewRoleAdmin(
    private val newRole: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        newRole.value = "admin"
    }
}
