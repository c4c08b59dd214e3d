/*
 * Callable that only hides the delete confirmation by clearing the shared flag, without deleting
 * anything.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class DismissDeleteConfirmAction(
    private val confirmDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = false
    }
}
