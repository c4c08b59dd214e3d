package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.Plant
import com.obnevik.hanfai.data.Strain

// --- Plant detail ---
data class PlantDetailUiState(
    val loading: Boolean = false,
    val plant: Plant? = null,
    val compartment: Compartment? = null,
    val strains: List<Strain> = emptyList(),
    val compartments: List<Compartment> = emptyList(),
    val saving: Boolean = false,
    val message: String? = null,
    val error: String? = null,
)
