/*
 * Text-change handler that copies each edit into the shared new-password form state.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class NewPasswordChange(
    private val newPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        newPassword.value = text
    }
}
