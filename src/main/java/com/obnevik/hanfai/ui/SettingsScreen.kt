package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obnevik.hanfai.data.Network
import com.obnevik.hanfai.data.Repository

/** Einstellungen: zeigt Anmeldung, Server und App-Version. */
@Composable
fun SettingsScreen(repository: Repository) {
    var user by remember { mutableStateOf("–") }
    LaunchedEffect(Unit) {
        user = "${repository.currentUsername() ?: "–"} (${repository.currentRole() ?: "–"})"
    }
    ResponsiveContainer { contentWidth ->
        Column(contentWidth.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Einstellungen", style = MaterialTheme.typography.titleLarge)
            Text("Angemeldet als: $user")
            Text("Server: ${Network.BASE_URL}")
            Text("App-Version: 1.0 (1)")
        }
    }
}
