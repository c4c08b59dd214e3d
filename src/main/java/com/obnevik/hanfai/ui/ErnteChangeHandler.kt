/*
 * Wraps a MutableState as a (String) -> Unit callback that hands each value to
 * editDetailsDialogSetErnte.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class ErnteChangeHandler(private val ernteDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        editDetailsDialogSetErnte(ernteDelegate, value)
    }
}
