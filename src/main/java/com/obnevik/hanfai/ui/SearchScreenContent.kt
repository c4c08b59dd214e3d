/*
 * Lays out the search screen as a top-aligned column holding an optional progress bar, the query
 * field, an error or hint message and the lazy result list. Every part reads the shared UI state
 * on each composition. Typing goes to the view model through the change action, and result taps go
 * to the three open callbacks passed to the list builder.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SearchScreenContent(
    private val state: State<SearchUiState>,
    private val vm: SearchViewModel,
    private val onOpenCompartment: (Int) -> Unit,
    private val onOpenPlant: (Int) -> Unit,
    private val onOpenStrains: (String) -> Unit,
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(contentWidth: Modifier) {
        Column(
            contentWidth.fillMaxHeight(),
            Arrangement.Top,
            Alignment.Start,
        ) {
            if (state.value.loading) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            OutlinedTextField(
                value = state.value.query,
                onValueChange = SearchQueryChangeAction(vm),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                label = searchFieldLabel(),
                leadingIcon = searchFieldIcon(),
                singleLine = true,
                trailingIcon = { QueryTrailingIcon(state, vm) },
            )
            // An error message is shown in addition to the hint and list below, not instead of
            // them.
            state.value.error?.let { err ->
                Text(err, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
            }
            val results = state.value.results
            // A query of only whitespace counts as empty, so "   " shows the hint rather than a
            // no-match message, whatever results are stored.
            if (state.value.query.trim().isEmpty()) {
                Text(
                    "Tippe, um über Beete, Pflanzen und Sorten zu suchen.",
                    Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else if (!state.value.loading && results.isEmpty) {
                Text("Keine Treffer.", Modifier.padding(16.dp))
            }
            // The list is always composed, even beneath the hint or no-match text. When all three
            // result groups are empty, the builder adds no items.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 12.dp, vertical = 0.dp),
                content = SearchResultsListBuilder(
                    results,
                    onOpenCompartment,
                    onOpenPlant,
                    onOpenStrains,
                    state,
                ),
            )
        }
    }
}
