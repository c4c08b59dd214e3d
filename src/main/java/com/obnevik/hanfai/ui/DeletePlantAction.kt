/*
 * Runs the confirmed delete as a no-argument callback, holding the view model, plant id and both
 * follow-up callbacks.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

// Schliesst den Bestaetigungsdialog und loescht danach die Pflanze
internal class DeletePlantAction(
    val vm: PlantDetailViewModel,
    val plantId: Int,
    val onUnauthorized: () -> Unit,
    val onBack: () -> Unit,
    val confirmDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = false
        // Both callbacks are handed on unchanged; this class calls neither of them itself.
        vm.delete(
            plantId,
            onUnauthorized,
            onBack,
        )
    }
}
