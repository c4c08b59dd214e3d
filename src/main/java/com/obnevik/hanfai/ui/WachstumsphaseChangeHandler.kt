/*
 * Wraps a MutableState as a (String) -> Unit callback that hands each value, with that state, to
 * editDetailsDialogSetWachstumsphase.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class WachstumsphaseChangeHandler(private val wachstumsphaseDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        editDetailsDialogSetWachstumsphase(wachstumsphaseDelegate, value)
    }
}
