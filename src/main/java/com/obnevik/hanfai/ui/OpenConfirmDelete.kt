/*
 * Callback object that shows the delete confirmation by setting the shared flag to true.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class OpenConfirmDelete(val confirmDelete: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = true
    }
}
