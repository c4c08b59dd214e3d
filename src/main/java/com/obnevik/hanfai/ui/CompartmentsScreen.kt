package com.obnevik.hanfai.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.CompartmentCreateRequest
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.Strain

/** The compartments ("Beete") list with create and delete; tapping one opens its detail. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CompartmentsScreen(
    repository: Repository,
    onOpenCompartment: (Int) -> Unit,
    onLogout: () -> Unit,
) {
    val vm: CompartmentsViewModel = viewModel(factory = repoFactory(repository) { CompartmentsViewModel(it) })
    val state by vm.state.collectAsState()
    var showCreate by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { vm.load(onLogout) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Beete") }) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showCreate = true }) { Icon(Icons.Filled.Add, "Beet hinzufügen") }
        },
    ) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            Column(modifier = contentWidth.fillMaxHeight()) {
                if (state.loading) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                state.error?.let { e ->
                    Text(e, modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
                }
                if (!state.loading && state.compartments.isEmpty() && state.error == null) {
                    EmptyState("Keine Beete vorhanden.")
                }
                LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    items(state.compartments) { c ->
                        CompartmentCard(
                            compartment = c,
                            onOpen = { onOpenCompartment(c.id) },
                            onDelete = { vm.deleteCompartment(c.id, onLogout) },
                        )
                    }
                }
            }
        }
    }

    if (showCreate) {
        CreateCompartmentDialog(
            strains = state.strains,
            onDismiss = { showCreate = false },
            onCreate = { body, strainIds ->
                vm.createCompartmentWithStrains(body, strainIds, onLogout) { showCreate = false }
            },
        )
    }
}

/** The compartment's strains: the strain list wins; older data carries only the single strain. */
internal val Compartment.strainList: List<Strain> get() = strains ?: listOfNotNull(strain)

/** "Position: links, Reihe 2"; nothing when the side is unknown. */
@Composable
internal fun PositionLine(compartment: Compartment) {
    compartment.posSeite?.let { seite ->
        Text(
            "Position: $seite" + (compartment.posReihe?.let { ", Reihe $it" } ?: ""),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun CompartmentCard(
    compartment: Compartment,
    onOpen: () -> Unit,
    onDelete: () -> Unit,
) {
    val strainNames = compartment.strainList.mapNotNull { it.name }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable { onOpen() },
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    compartment.name ?: "Beet ${compartment.id}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                PositionLine(compartment)
                Text(
                    if (strainNames.isEmpty()) "Keine Sorten zugeordnet." else "Sorten: ${strainNames.joinToString(", ")}",
                    style = MaterialTheme.typography.bodyMedium,
                )
                compartment.lifecycle?.label?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, "Löschen") }
        }
    }
}

@Composable
private fun CreateCompartmentDialog(
    strains: List<Strain>,
    onDismiss: () -> Unit,
    onCreate: (CompartmentCreateRequest, List<Int>) -> Unit,
) {
    var name by remember { mutableStateOf("") }
    var seite by remember { mutableStateOf("links") }
    var reihe by remember { mutableStateOf("") }
    var breite by remember { mutableStateOf("") }
    var tiefe by remember { mutableStateOf("") }
    val selectedIds = remember { mutableStateListOf<Int>() }

    // Numbers that do not parse are sent as null; a decimal comma is accepted for the sizes.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Beet erstellen") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(
                    value = name, onValueChange = { name = it },
                    label = { Text("Name") }, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = seite, onValueChange = { seite = it },
                    label = { Text("Seite") }, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = reihe, onValueChange = { reihe = it },
                    label = { Text("Reihe") }, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = breite, onValueChange = { breite = it },
                    label = { Text("Breite (m)") }, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = tiefe, onValueChange = { tiefe = it },
                    label = { Text("Tiefe (m)") }, modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                Text("Sorten", style = MaterialTheme.typography.titleSmall)
                strains.forEach { strain ->
                    val id = strain.id ?: return@forEach
                    val toggle = { if (id in selectedIds) selectedIds.remove(id) else selectedIds.add(id); Unit }
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { toggle() },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(checked = id in selectedIds, onCheckedChange = { toggle() })
                        Text(strain.name ?: "Sorte $id")
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onCreate(
                        CompartmentCreateRequest(
                            name = name.trim(),
                            posSeite = seite.trim().ifBlank { null },
                            posReihe = reihe.trim().toIntOrNull(),
                            breiteM = breite.trim().replace(',', '.').toDoubleOrNull(),
                            tiefeM = tiefe.trim().replace(',', '.').toDoubleOrNull(),
                        ),
                        selectedIds.toList(),
                    )
                },
                enabled = name.isNotBlank(),
            ) { Text("Erstellen") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
    )
}
