package com.obnevik.hanfai.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obnevik.hanfai.data.NewsItem
import com.obnevik.hanfai.data.Repository

/** News-Liste; ungelesene Beiträge sind markiert. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewsScreen(
    repository: Repository,
    onLogout: () -> Unit,
    onOpenItem: (NewsItem) -> Unit,
) {
    val vm: NewsViewModel = viewModel(factory = repoFactory(repository) { NewsViewModel(it) })
    val state = vm.state.collectAsState()

    LaunchedEffect(Unit) { vm.load(onLogout) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    val unread = state.value.unreadCount
                    Text(if (unread > 0) "News ($unread)" else "News")
                },
                actions = {
                    TextButton(onClick = { vm.markAllRead(onLogout) }) { Text("Alle gelesen") }
                },
            )
        },
    ) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            Column(contentWidth.fillMaxSize()) {
                if (state.value.loading) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                state.value.error?.let { ErrorCard(it) }
                if (!state.value.loading && state.value.news.isEmpty() && state.value.error == null) {
                    EmptyState("Keine News vorhanden.")
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                    content = NewsListContent(state, vm, onLogout, onOpenItem),
                )
            }
        }
    }
}

/** Ein Beitrag: Art, Titel, Text und Datum; ungelesene mit "Neu" und fettem Titel. */
@Composable
internal fun NewsItemContent(item: NewsItem, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable(onClick = onClick),
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (item.unread) {
                    Text(
                        "Neu",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                item.kind?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Text(
                item.title ?: "News ${item.id}",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = if (item.unread) FontWeight.Bold else FontWeight.Normal,
            )
            item.body?.takeIf { it.isNotBlank() }?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium)
            }
            (item.createdAt ?: item.ts)?.takeIf { it.isNotBlank() }?.let {
                Text(it.asDisplayTime(), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
