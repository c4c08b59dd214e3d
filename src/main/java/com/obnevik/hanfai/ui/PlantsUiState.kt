/*
 * Immutable snapshot of the plants screen that PlantsViewModel replaces through copy; the defaults
 * describe an empty, idle screen with no error.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.Plant
import com.obnevik.hanfai.data.Strain

data class PlantsUiState(
    val loading: Boolean = false,
    val plants: List<Plant> = emptyList(),
    val compartments: List<Compartment> = emptyList(),
    val strains: List<Strain> = emptyList(),
    val posting: Boolean = false,
    val error: String? = null,
)
