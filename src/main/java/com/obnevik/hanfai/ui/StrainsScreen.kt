package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.Strain
import com.obnevik.hanfai.data.StrainCreateRequest

/** Sorten-Stammdaten: Liste nach Name, Suche nach Name oder Genetik, Anlegen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StrainsScreen(repository: Repository, onLogout: () -> Unit) {
    val vm: StrainsViewModel = viewModel(factory = repoFactory(repository) { StrainsViewModel(it) })
    val state by vm.state.collectAsState()
    var showCreate by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { vm.load(onLogout) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Sorten") }) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showCreate = true }) { Icon(Icons.Filled.Add, "Sorte anlegen") }
        },
    ) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            Column(contentWidth.fillMaxSize()) {
                if (state.loading) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                OutlinedTextField(
                    value = state.query,
                    onValueChange = vm::setQuery,
                    label = { Text("Name oder Genetik") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                )
                // While the dialog is open the error shows inside it instead.
                if (!showCreate) state.error?.let { ErrorCard(it) }
                if (!state.loading && state.filtered.isEmpty() && state.error == null) {
                    EmptyState("Keine Sorten gefunden.")
                }
                LazyColumn(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    items(state.filtered) { strain -> StrainCard(strain) }
                }
            }
        }
    }

    if (showCreate) {
        CreateStrainDialog(
            posting = state.posting,
            error = state.error,
            onDismiss = { showCreate = false },
            onCreate = { body -> vm.createStrain(body, onLogout) { showCreate = false } },
        )
    }
}

@Composable
private fun StrainCard(strain: Strain) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(strain.name ?: "Sorte", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // Only the fields that are set produce a line.
            val lines = listOfNotNull(
                strain.genetik?.takeIf { it.isNotBlank() }?.let { "Genetik: $it" },
                strain.bluetezeitWochen?.let { "Blütezeit: $it Wochen" },
                listOfNotNull(
                    strain.thcPct?.let { "THC: ${it.asDecimal1()} %" },
                    strain.cbdPct?.let { "CBD: ${it.asDecimal1()} %" },
                ).joinToString(" · ").ifBlank { null },
                strain.schwierigkeit?.takeIf { it.isNotBlank() }?.let { "Schwierigkeit: $it" },
                strain.hoehe?.takeIf { it.isNotBlank() }?.let { "Höhe: $it" },
                strain.ertragIndoorGM2?.let { "Ertrag indoor: $it g/m²" },
                strain.geschmack?.takeIf { it.isNotBlank() }?.let { "Geschmack: $it" },
                strain.beschreibung?.takeIf { it.isNotBlank() },
                strain.notizen?.takeIf { it.isNotBlank() },
            )
            lines.forEach {
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** Neue Sorte; nur der Name ist Pflicht (prüft das ViewModel), Zahlen dürfen Komma haben. */
@Composable
private fun CreateStrainDialog(
    posting: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onCreate: (StrainCreateRequest) -> Unit,
) {
    var name by remember { mutableStateOf("") }
    var genetik by remember { mutableStateOf("") }
    var bluetezeit by remember { mutableStateOf("") }
    var thc by remember { mutableStateOf("") }
    var cbd by remember { mutableStateOf("") }
    var schwierigkeit by remember { mutableStateOf("") }
    var beschreibung by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Sorte anlegen") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                OutlinedTextField(name, { name = it }, label = { Text("Name") }, singleLine = true)
                OutlinedTextField(genetik, { genetik = it }, label = { Text("Genetik") }, singleLine = true)
                OutlinedTextField(bluetezeit, { bluetezeit = it }, label = { Text("Blütezeit (Wochen)") }, singleLine = true)
                OutlinedTextField(thc, { thc = it }, label = { Text("THC (%)") }, singleLine = true)
                OutlinedTextField(cbd, { cbd = it }, label = { Text("CBD (%)") }, singleLine = true)
                OutlinedTextField(schwierigkeit, { schwierigkeit = it }, label = { Text("Schwierigkeit") }, singleLine = true)
                OutlinedTextField(beschreibung, { beschreibung = it }, label = { Text("Beschreibung") })
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onCreate(
                        StrainCreateRequest(
                            name = name.trim(),
                            genetik = genetik.trim().ifBlank { null },
                            bluetezeitWochen = bluetezeit.trim().toIntOrNull(),
                            thcPct = thc.trim().replace(',', '.').toDoubleOrNull(),
                            cbdPct = cbd.trim().replace(',', '.').toDoubleOrNull(),
                            schwierigkeit = schwierigkeit.trim().ifBlank { null },
                            beschreibung = beschreibung.trim().ifBlank { null },
                        ),
                    )
                },
                enabled = !posting,
            ) { Text("Anlegen") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
    )
}
