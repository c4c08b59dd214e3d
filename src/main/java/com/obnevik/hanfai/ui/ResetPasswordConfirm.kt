/*
 * Confirm handler that passes onConfirm the password text as it stands at click time.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class ResetPasswordConfirm(
    private val onConfirm: (String) -> Unit,
    private val pw: MutableState<String>,
) : () -> Unit {
    override fun invoke() = onConfirm(pw.value)
}
