/*
 * Wraps a MutableState as a (String) -> Unit callback that hands each value to
 * editDetailsDialogSetUmluft.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class UmluftChangeHandler(private val umluftDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        editDetailsDialogSetUmluft(umluftDelegate, value)
    }
}
