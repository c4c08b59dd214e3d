/*
 * Callable that hides the delete confirmation, then asks the view model to delete this
 * compartment.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal class DeleteCompartmentAction(
    private val vm: CompartmentDetailViewModel,
    private val compartmentId: Int,
    private val onUnauthorized: () -> Unit,
    private val onBack: () -> Unit,
    private val confirmDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = false
        // The unauthorized and back callbacks are passed through unchanged.
        vm.deleteCompartment(compartmentId, onUnauthorized, onBack)
    }
}
