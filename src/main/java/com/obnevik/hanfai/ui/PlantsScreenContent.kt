/*
 * Renders the plant list from the observed UI state: a progress bar while loading, any error text,
 * an empty-list notice, then one lazily composed card per plant. Opening a card passes the plant
 * id up through onOpenDetail, while harvest and delete go to the view model and hand it
 * onUnauthorized.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun PlantsScreenContent(
    state: State<PlantsUiState>,
    vm: PlantsViewModel,
    onOpenDetail: (Int) -> Unit,
    onUnauthorized: () -> Unit,
    contentWidth: Modifier,
) {
    Column(
        modifier = contentWidth.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Loading and error are checked separately, so the bar and the error text can appear
        // together.
        if (state.value.loading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        state.value.error?.let { e ->
            Text(e, modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
        }
        // The notice shows only once loading has finished with no plants and no error, so it never
        // appears beside the bar or the error text.
        if (!state.value.loading && state.value.plants.isEmpty() && state.value.error == null) {
            Text("Keine Pflanzen vorhanden.", modifier = Modifier.padding(16.dp))
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
        ) {
            // Each card's compartment name comes from the view model, looked up by the plant's
            // compartmentId when that item is composed.
            items(state.value.plants) { p ->
                PlantCard(
                    plant = p,
                    compartmentName = vm.compartmentName(p.compartmentId),
                    onOpen = { onOpenDetail(p.id) },
                    onHarvest = { vm.harvest(p.id, onUnauthorized) },
                    onDelete = { vm.delete(p.id, onUnauthorized) },
                )
            }
        }
    }
}
