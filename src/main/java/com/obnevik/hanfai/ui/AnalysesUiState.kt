/*
 * Immutable screen state for the analyses list: loading flag, results, error message, readiness
 * flag.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Analysis

data class AnalysesUiState(
    val loading: Boolean = false,
    val analyses: List<Analysis> = emptyList(),
    val error: String? = null,
    val apiNotReady: Boolean = false,
)
