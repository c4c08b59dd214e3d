/*
 * Filters the loaded compartments, plants and strains against the trimmed query and turns each
 * match into a SearchResult with a title and a subtitle. Where a field is null or blank, it falls
 * back to German placeholder labels. The results are recomputed on every read of results, so they
 * follow the current query and lists.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.CompartmentDetails
import com.obnevik.hanfai.data.Plant
import com.obnevik.hanfai.data.Strain

/** UI state for the case-insensitive text search across compartments, plants and strains. */
data class SearchUiState(
    val loading: Boolean = false,
    val query: String = "",
    val compartments: List<Compartment> = emptyList(),
    val plants: List<Plant> = emptyList(),
    val strains: List<Strain> = emptyList(),
    val error: String? = null,
) {
    /**
     * Null values never match, and case is ignored, so "ab" hits "Abc".
     */
    private fun hit(value: String?, q: String) = value?.contains(q, ignoreCase = true) == true

    /** Query-matched results grouped by type; all groups are empty when the query is blank. */
    val results: SearchResults
        get() {
            // Surrounding whitespace is dropped, so a query of only spaces counts as blank.
            val q = query.trim()
            if (q.isEmpty()) return SearchResults()
            return SearchResults(
                compartments
                    .filter { hit(it.name, q) || hit(it.details?.anbaunummer, q) }
                    .map {
                        // Example: id 7 with no name, strain "X" and number "12" gives title "Beet
                        // 7" and subtitle "X · Nr. 12"; with neither part present the subtitle is
                        // "Beet".
                        SearchResult(
                            it.id,
                            it.name ?: "Beet ${it.id}",
                            listOfNotNull(
                                it.strain?.name?.takeIf(String::isNotBlank),
                                it.details?.anbaunummer?.takeIf(String::isNotBlank)?.let { n -> "Nr. $n" },
                            ).joinToString(" · ").ifBlank { "Beet" },
                        )
                    },
                plants
                    .filter { hit(it.name, q) || hit(it.strainName, q) }
                    .map {
                        SearchResult(
                            it.id,
                            it.name ?: "Pflanze ${it.id}",
                            it.strainName.takeIf { n -> !n.isNullOrBlank() }?.let { n -> "Sorte: $n" } ?: "Pflanze",
                        )
                    },
                strains
                    .filter { hit(it.name, q) || hit(it.genetik, q) }
                    .map {
                        // A strain without an id is reported with id 0.
                        SearchResult(
                            it.id ?: 0,
                            it.name ?: "Sorte",
                            it.genetik.takeIf { n -> !n.isNullOrBlank() }?.let { n -> "Genetik: $n" } ?: "Sorte",
                        )
                    },
            )
        }
}
