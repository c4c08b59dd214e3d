/*
 * Holds one immutable snapshot of the compartments screen: the loading flag, both lists and an
 * optional error text.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.Strain

data class CompartmentsUiState(
    val loading: Boolean = false,
    val compartments: List<Compartment> = emptyList(),
    val strains: List<Strain> = emptyList(),
    val error: String? = null
)
