/*
 * Callable that passes the currently selected strain ids to the save callback.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SaveStrainsAction(
    private val onSave: (List<Int>) -> Unit,
    private val selectedIds: SnapshotStateList<Int>,
) : () -> Unit {
    override fun invoke() {
        // toList hands over a copy, not the live list.
        onSave(selectedIds.toList())
    }
}
