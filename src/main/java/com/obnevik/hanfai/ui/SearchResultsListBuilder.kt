/*
 * Fills a lazy list with up to three result groups in a fixed order: compartments, plants, then
 * strains. Each group is a header item followed by one row per result. Empty groups are skipped
 * entirely, so a header never appears without rows.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

internal class SearchResultsListBuilder(
    private val results: SearchResults,
    private val onOpenCompartment: (Int) -> Unit,
    private val onOpenPlant: (Int) -> Unit,
    private val onOpenStrains: (String) -> Unit,
    private val state: State<SearchUiState>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        if (results.compartments.isNotEmpty()) {
            lazyColumn.item(content = compartmentsGroupHeader())
            lazyColumn.items(
                count = results.compartments.size,
                contentType = CompartmentRowContentType(CompartmentContentType, results.compartments),
                itemContent = { CompartmentItemContent(results.compartments, onOpenCompartment)(this, it) },
            )
        }
        if (results.plants.isNotEmpty()) {
            lazyColumn.item(content = plantsGroupHeader())
            lazyColumn.items(
                count = results.plants.size,
                contentType = PlantRowContentType(PlantContentType, results.plants),
                itemContent = { ResultItemContent(results.plants, onOpenPlant)(this, it) },
            )
        }
        if (results.strains.isNotEmpty()) {
            lazyColumn.item(content = strainsGroupHeader())
            lazyColumn.items(
                count = results.strains.size,
                contentType = StrainRowContentType(StrainContentType, results.strains),
                itemContent = { StrainItemContent(results.strains, onOpenStrains, state)(this, it) },
            )
        }
    }
}
