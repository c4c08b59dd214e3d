package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.Note
import com.obnevik.hanfai.data.Plant
import com.obnevik.hanfai.data.Strain

/**
 * One compartment's detail: the compartment itself, its plants and notes, and all strains (for
 * assigning); a null error means nothing to show.
 */
data class CompartmentDetailUiState(
    val isLoading: Boolean = false,
    val compartment: Compartment? = null,
    val plants: List<Plant> = emptyList(),
    val notes: List<Note> = emptyList(),
    val strains: List<Strain> = emptyList(),
    val error: String? = null,
)
