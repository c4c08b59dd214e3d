/*
 * Immutable snapshot of the users screen, whose defaults describe an idle, empty screen with no
 * message.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.User

data class UsersUiState(
    val isLoading: Boolean = false,
    val users: List<User> = emptyList(),
    val message: String? = null,
    val isError: Boolean = false,
)
