/*
 * Wraps a MutableState as a (String) -> Unit callback that hands each value to
 * editDetailsDialogSetAussaat.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class AussaatChangeHandler(private val aussaatDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        editDetailsDialogSetAussaat(aussaatDelegate, value)
    }
}
