/*
 * Holds the login screen's loading flag and optional error message.
 */
package com.obnevik.hanfai.ui

data class LoginUiState(
    val loading: Boolean = false,
    val error: String? = null,
)
