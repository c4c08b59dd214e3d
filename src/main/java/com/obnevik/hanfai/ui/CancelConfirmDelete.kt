/*
 * Callback object that hides the delete confirmation by resetting the shared flag to false.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class CancelConfirmDelete(val confirmDelete: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = false
    }
}
