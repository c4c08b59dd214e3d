package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.obnevik.hanfai.data.Network
import com.obnevik.hanfai.data.Note
import com.obnevik.hanfai.data.Repository

/** Ein Foto mit seinen Notizen; neue Notizen werden dem Foto per Dateiname zugeordnet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoDetailScreen(
    repository: Repository,
    filename: String,
    onBack: () -> Unit,
    onLogout: () -> Unit,
) {
    val vm: PhotoDetailViewModel = viewModel(factory = repoFactory(repository) { PhotoDetailViewModel(it) })
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    val imageLoader = Network.imageLoader(context, repository.tokenStore)
    var text by remember { mutableStateOf("") }

    LaunchedEffect(filename) { vm.load(filename, onLogout) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Foto") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Zurück") }
                },
            )
        },
    ) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            LazyColumn(contentWidth.padding(horizontal = 12.dp)) {
                item {
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(Network.absoluteUrl("/photos/file/$filename"))
                            .crossfade(true)
                            .build(),
                        contentDescription = filename,
                        imageLoader = imageLoader,
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp).padding(vertical = 8.dp)
                            .clip(RoundedCornerShape(8.dp)),
                    )
                }
                item {
                    if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
                    state.error?.let { ErrorCard(it) }
                    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = text,
                            onValueChange = { text = it },
                            label = { Text("Notiz") },
                            modifier = Modifier.weight(1f),
                        )
                        Spacer(Modifier.width(8.dp))
                        Button(
                            onClick = {
                                vm.addNote(filename, text, onLogout)
                                text = ""
                            },
                            enabled = !state.saving,
                        ) { Text("Hinzufügen") }
                    }
                    if (!state.loading && state.notes.isEmpty() && state.error == null) {
                        EmptyState("Noch keine Notizen zu diesem Foto.")
                    }
                }
                items(state.notes, key = { it.id }) { note -> NoteCard(note) }
            }
        }
    }
}

@Composable
private fun NoteCard(note: Note) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(note.text ?: "", style = MaterialTheme.typography.bodyMedium)
            // Author and time share one line, each left out when missing.
            val meta = listOfNotNull(note.author, note.createdAt?.asDisplayTime()).joinToString(" · ")
            if (meta.isNotEmpty()) {
                Text(meta, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
