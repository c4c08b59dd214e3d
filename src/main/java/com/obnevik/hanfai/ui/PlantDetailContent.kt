/*
 * Draws the scrollable body of the plant detail screen from the UI state and the plant. The
 * progress bar, error text and status message sit at the top whenever the state carries them, and
 * error and message can both show at once. The plant card and the action row appear only when a
 * plant is present. The delete button doesn't delete anything; it only sets the shared
 * confirmDelete flag.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obnevik.hanfai.data.Plant

@Composable
internal fun PlantDetailContent(
    contentWidth: Modifier,
    plant: Plant?,
    state: PlantDetailUiState,
    model: PlantDetailViewModel,
    onUnauthorized: () -> Unit,
    confirmDelete: MutableState<Boolean>,
) {
    // The caller's contentWidth modifier is extended, not replaced, so its sizing stays and
    // scrolling and padding are added after it.
    Column(
        modifier = contentWidth
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        if (state.loading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        state.error?.let { msg ->
            Text(
                text = msg,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
        state.message?.let { msg ->
            Text(
                text = msg,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }

        // With a null plant, only the progress bar and the status texts render.
        if (plant != null) {
            // The value is only tested for blank here; any non-blank harvest date counts as
            // harvested.
            // Eine Pflanze gilt als geerntet, sobald ein Erntedatum gesetzt ist
            val harvested = !plant.geerntetAm.isNullOrBlank()
            // Name fallback example: with no compartment in the state and compartmentId 3, this
            // gives "Abteil 3"; with both null, it gives "—".
            val compName = state.compartment?.name
                ?: plant.compartmentId?.let { "Abteil $it" }
                ?: "—"

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            ) {
                PlantCardContent(plant = plant, compName = compName)
            }

            Spacer(Modifier.height(20.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A new HarvestAction is built on every recomposition, so it always holds the
                // current plant. The button is disabled while saving and once the plant counts as
                // harvested.
                Button(
                    onClick = HarvestAction(model, plant, onUnauthorized),
                    enabled = !state.saving && !harvested,
                    modifier = Modifier.weight(1f),
                ) {
                    HarvestButtonLabel(harvested)
                }
                // Without a key, remember keeps the first OpenConfirmDelete, and with it the first
                // confirmDelete state, across recompositions.
                val openConfirmDelete = remember {
                    OpenConfirmDelete(confirmDelete)
                }
                OutlinedButton(
                    onClick = openConfirmDelete,
                    enabled = !state.saving,
                    modifier = Modifier.weight(1f),
                ) {
                    Text("Löschen")
                }
            }

            // This bottom spacing is added only together with a plant.
            Spacer(Modifier.height(24.dp))
        }
    }
}
