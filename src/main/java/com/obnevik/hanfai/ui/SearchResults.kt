/*
 * Holds search hits in three typed lists, each empty by default.
 */
package com.obnevik.hanfai.ui

/** Trefferliste gruppiert nach Typ. */
data class SearchResults(
    val compartments: List<SearchResult> = emptyList(),
    val plants: List<SearchResult> = emptyList(),
    val strains: List<SearchResult> = emptyList(),
) {
    /**
     * True only when all three lists are empty, as with SearchResults().
     */
    val isEmpty get() = compartments.isEmpty() && plants.isEmpty() && strains.isEmpty()
}
