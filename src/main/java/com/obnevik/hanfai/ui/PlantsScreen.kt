/*
 * Shows the list of cultivation plants and a dialog for adding one. PlantsScreen builds a
 * PlantsViewModel over the given Repository, starts its load once and collects its state flow. It
 * hands the list itself to PlantsScreenContent inside a ResponsiveContainer. CreatePlantDialog
 * keeps its own form state and reports the chosen compartment id, name, optional strain id and
 * optional texts through onCreate. PlantsScreen forwards these to vm.createPlant, and the dialog
 * closes only when that call invokes its trailing callback. onLogout is passed into both view
 * model calls. PlantCard renders one plant and leaves opening, harvesting and deleting to its
 * caller's callbacks.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.Plant
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.Strain

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlantsScreen(
    repository: Repository,
    onOpenPlant: (Int) -> Unit,
    onLogout: () -> Unit,
) {
    // viewModel keeps one instance per ViewModelStoreOwner, so this factory runs only when no
    // PlantsViewModel exists yet and later recompositions reuse the same instance and repository.
    // The unchecked cast holds because this factory is only ever asked for PlantsViewModel.
    val vm: PlantsViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PlantsViewModel(repository) as T
    })
    // The State object itself goes to PlantsScreenContent so that composable reads the value on
    // its own. The delegated `state` below is read here for the dialog's lists and posting flag.
    val uiState = vm.state.collectAsState()
    val state by uiState
    // remember keeps the flag across recompositions but not across configuration changes, so an
    // open create dialog closes on rotation.
    var showCreate by remember { mutableStateOf(false) }

    // The Unit key makes the load run once when the screen enters composition, not on every
    // recomposition. It runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) { vm.load(onLogout) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Anbaupflanzen") }) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showCreate = true }) { Icon(Icons.Filled.Add, "Pflanze hinzufügen") }
        },
    ) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            PlantsScreenContent(uiState, vm, onOpenPlant, onLogout, contentWidth)
        }
    }

    if (showCreate) {
        // The dialog reads compartments and strains from the latest state on each recomposition,
        // so lists that finish loading while it is open appear in the dropdowns.
        CreatePlantDialog(
            compartments = state.compartments,
            strains = state.strains,
            posting = state.posting,
            onDismiss = { showCreate = false },
            onCreate = { compId, name, strainId, quelle, notizen ->
                vm.createPlant(compId, name, strainId, quelle, notizen, onLogout) { showCreate = false }
            },
        )
    }
}

/**
 * The whole card is clickable and opens the plant. The harvest and delete buttons inside it handle
 * their own clicks.
 */
@Composable
internal fun PlantCard(
    plant: Plant,
    compartmentName: String,
    onOpen: () -> Unit,
    onHarvest: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable { onOpen() },
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A plant without a name is labelled by its id, e.g. id 7 shows "Pflanze 7".
                // weight(1f) lets the title take the space left beside the status chip.
                Text(
                    text = plant.name ?: "Pflanze ${plant.id}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The chip has an empty onClick, so it only displays the status.
                plant.status?.let { AssistChip(onClick = {}, label = { Text(it) }) }
            }
            // compartmentName is resolved by the caller; this card receives only the text.
            Text("Beet: $compartmentName", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            plant.strainName?.let { Text("Strain: $it", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis) }
            // Blank timestamps count as absent, like null, so no "Aktiv seit" row appears for an
            // empty string. Non-blank values go through asDisplayTime before display.
            plant.aktivSeit?.takeIf { it.isNotBlank() }?.let { Text("Aktiv seit: ${it.asDisplayTime()}", style = MaterialTheme.typography.bodyMedium) }
            plant.quelle?.takeIf { it.isNotBlank() }?.let { Text("Quelle: $it", style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis) }
            plant.geerntetAm?.takeIf { it.isNotBlank() }?.let { Text("Geerntet am: ${it.asDisplayTime()}", style = MaterialTheme.typography.bodyMedium) }
            // The null-or-blank check above guarantees the value read by the !! below is non-null.
            if (!plant.notizen.isNullOrBlank()) {
                Text(plant.notizen!!, style = MaterialTheme.typography.bodyMedium)
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Harvest state comes only from geerntetAm. With "" or null the button reads
                // "Ernten" and is enabled; once a date is set it reads "Geerntet" and is disabled,
                // so a plant can't be harvested twice from here.
                val harvested = !plant.geerntetAm.isNullOrBlank()
                TextButton(onClick = onHarvest, enabled = !harvested) {
                    Text(if (harvested) "Geerntet" else "Ernten")
                }
                // The delete icon calls onDelete directly, with no confirmation step in this
                // composable.
                IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, "Loeschen") }
            }
        }
    }
}

/**
 * Each call to onCreate passes the compartment id, name, strain id or null, and the Quelle and
 * Notizen texts, each turned into null when blank.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CreatePlantDialog(
    compartments: List<Compartment>,
    strains: List<Strain>,
    posting: Boolean,
    onDismiss: () -> Unit,
    onCreate: (Int, String, Int?, String?, String?) -> Unit,
) {
    // The form state lives inside the dialog. The caller removes the dialog from composition when
    // it closes, so reopening it starts with empty fields.
    var name by remember { mutableStateOf("") }
    var quelle by remember { mutableStateOf("") }
    var notizen by remember { mutableStateOf("") }
    // With nothing selected, the confirm button stays disabled until the user picks a compartment.
    var selectedComp by remember { mutableStateOf<Compartment?>(null) } // no preselect
    var selectedStrain by remember { mutableStateOf<Strain?>(null) }
    // Each dropdown has its own expanded flag, so opening one menu does not affect the other.
    var compExpanded by remember { mutableStateOf(false) }
    var strainExpanded by remember { mutableStateOf(false) }

    // Confirm is enabled only while no request is posting, a compartment is chosen and the name is
    // non-blank. The name is sent as typed, without trimming. Blank Quelle or Notizen, e.g. "  ",
    // are sent as null. Dismissing only calls onDismiss and discards the entered values.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Anbaupflanze erstellen") },
        text = {
            Column {
                // Compartment dropdown
                ExposedDropdownMenuBox(expanded = compExpanded, onExpandedChange = { compExpanded = it }) {
                    // The field is read-only with a no-op onValueChange, so the compartment can
                    // only be set from the menu. menuAnchor ties the menu's position and toggling
                    // to this field.
                    OutlinedTextField(
                        value = selectedComp?.name ?: "",
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Beet") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = compExpanded) },
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                    )
                    ExposedDropdownMenu(expanded = compExpanded, onDismissRequest = { compExpanded = false }) {
                        // A compartment with a null name shows as an empty menu item but can still
                        // be selected.
                        compartments.forEach { compartment ->
                            DropdownMenuItem(
                                text = { Text(compartment.name ?: "") },
                                onClick = {
                                    selectedComp = compartment
                                    compExpanded = false
                                },
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = name, onValueChange = { name = it },
                    label = { Text("Name") }, modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                // The strain is optional; without a selection, null is passed as the strain id.
                ExposedDropdownMenuBox(expanded = strainExpanded, onExpandedChange = { strainExpanded = it }) {
                    OutlinedTextField(
                        value = selectedStrain?.name ?: "",
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Strain") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = strainExpanded) },
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                    )
                    ExposedDropdownMenu(expanded = strainExpanded, onDismissRequest = { strainExpanded = false }) {
                        // Selecting a strain stores the whole object, and only its id is sent on
                        // confirm.
                        strains.forEach { strain ->
                            DropdownMenuItem(
                                text = { Text(strain.name ?: "") },
                                onClick = {
                                    selectedStrain = strain
                                    strainExpanded = false
                                },
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Free-text source field; a blank value becomes null on confirm.
                OutlinedTextField(
                    value = quelle, onValueChange = { quelle = it },
                    label = { Text("Quelle (z.B. Bbs)") }, modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                // Free-text notes field; a blank value becomes null on confirm.
                OutlinedTextField(
                    value = notizen, onValueChange = { notizen = it },
                    label = { Text("Notizen") }, modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    selectedComp?.let { comp ->
                        onCreate(comp.id, name, selectedStrain?.id, quelle.ifBlank { null }, notizen.ifBlank { null })
                    }
                },
                enabled = !posting && selectedComp != null && name.isNotBlank(),
            ) { Text("Erstellen") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
    )
}
