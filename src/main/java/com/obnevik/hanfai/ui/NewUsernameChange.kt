/*
 * Text-change handler that copies each edit into the shared new-username form state.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class NewUsernameChange(
    private val newUsername: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        newUsername.value = text
    }
}
