package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obnevik.hanfai.data.Note
import com.obnevik.hanfai.data.Repository

/** Notizen, neueste zuerst; löschen darf der Autor, ein Admin alle. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotesScreen(repository: Repository, onLogout: () -> Unit) {
    val vm: NotesViewModel = viewModel(factory = repoFactory(repository) { NotesViewModel(it) })
    val state by vm.state.collectAsState()
    var text by remember { mutableStateOf("") }

    LaunchedEffect(Unit) { vm.load(onLogout) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Notizen") }) },
    ) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            Column(contentWidth.fillMaxSize()) {
                if (state.loading) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedTextField(
                        value = text,
                        onValueChange = { text = it },
                        label = { Text("Neue Notiz") },
                        modifier = Modifier.weight(1f),
                    )
                    Button(
                        onClick = {
                            // Blank text is ignored by the view model.
                            vm.addNote(text, onLogout)
                            text = ""
                        },
                        enabled = !state.posting,
                        modifier = Modifier.padding(start = 8.dp),
                    ) { Text("Hinzufügen") }
                }
                state.error?.let { ErrorCard(it) }
                if (!state.loading && state.notes.isEmpty() && state.error == null) {
                    EmptyState("Keine Notizen vorhanden.")
                }
                LazyColumn(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    items(state.notes, key = { it.id }) { note ->
                        NoteCard(
                            note = note,
                            canDelete = vm.canDelete(note),
                            onDelete = { vm.deleteNote(note.id, onLogout) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun NoteCard(note: Note, canDelete: Boolean, onDelete: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(start = 12.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f).padding(vertical = 12.dp)) {
                Row {
                    Text(note.author ?: "-", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
                    note.createdAt?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            it.asDisplayTime(),
                            Modifier.padding(start = 8.dp),
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                Text(note.text ?: "", style = MaterialTheme.typography.bodyMedium)
            }
            if (canDelete) {
                IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, "Notiz löschen") }
            }
        }
    }
}
