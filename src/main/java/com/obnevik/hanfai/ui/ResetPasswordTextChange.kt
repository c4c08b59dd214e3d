/*
 * Text-change handler that stores each edit in the reset-password text state.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class ResetPasswordTextChange(
    private val pw: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        pw.value = text
    }
}
