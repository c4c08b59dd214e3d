package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obnevik.hanfai.data.ChatMessage
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.isUnauthorized
import kotlinx.coroutines.launch

/** KI-Chat ohne ViewModel: der Verlauf lebt als gemerkter Zustand im Screen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(repository: Repository, onLogout: () -> Unit) {
    var history by remember { mutableStateOf(listOf<ChatMessage>()) }
    var input by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    fun send() {
        val message = input.trim()
        if (message.isEmpty()) return
        sending = true
        error = null
        scope.launch {
            try {
                val response = repository.chat(message, history)
                // The server's history wins; without one both messages are appended locally.
                history = response.history
                    ?: (history + ChatMessage("user", message) + ChatMessage("assistant", response.response ?: ""))
                input = ""
            } catch (e: Throwable) {
                // The typed text stays in the field so it can be sent again.
                if (e.isUnauthorized()) onLogout() else error = "Fehler: ${e.message}"
            } finally {
                sending = false
            }
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("KI-Chat") }) },
    ) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            Column(contentWidth.fillMaxSize()) {
                if (sending) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    items(history) { msg -> ChatBubble(msg) }
                }
                error?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.error) }
                Row(
                    Modifier.fillMaxWidth().padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedTextField(
                        value = input,
                        onValueChange = { input = it },
                        label = { Text("Nachricht") },
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = { send() }, enabled = !sending) {
                        Icon(Icons.AutoMirrored.Filled.Send, "Senden")
                    }
                }
            }
        }
    }
}

@Composable
private fun ChatBubble(msg: ChatMessage) {
    val mine = msg.role == "user"
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Column(Modifier.padding(10.dp)) {
            Text(if (mine) "Du" else "KI", style = MaterialTheme.typography.labelMedium)
            Text(msg.content, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
