package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

/**
 * Click handler of the strains section's button; flips the flag that shows the strain
 * assignment.
 */
internal class ToggleStrains(private val showStrains: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showStrains.value = !showStrains.value
    }
}
