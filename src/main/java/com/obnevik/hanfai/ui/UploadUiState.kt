package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.Strain

/** UI-Zustand des Uploads. */
data class UploadUiState(
    val compartments: List<Compartment> = emptyList(),
    val strains: List<Strain> = emptyList(),
    val loading: Boolean = false,
    val uploading: Boolean = false,
    val message: String? = null,
    val isError: Boolean = false,
)
