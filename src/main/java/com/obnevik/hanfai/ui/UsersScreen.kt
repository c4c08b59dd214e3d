package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.User

/** Nutzerverwaltung (nur Admins): Liste, Anlegen, Passwort zurücksetzen, Löschen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UsersScreen(repository: Repository, onLogout: () -> Unit) {
    val vm: UsersViewModel = viewModel(factory = repoFactory(repository) { UsersViewModel(it) })
    val state = vm.state.collectAsState()
    val newUsername = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val newRole = remember { mutableStateOf("user") }
    // The user whose password dialog is open; null while no dialog shows.
    val pwTarget = remember { mutableStateOf<User?>(null) }

    LaunchedEffect(Unit) { vm.load(onLogout) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Nutzerverwaltung") }) },
    ) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            Column(contentWidth.fillMaxSize()) {
                if (state.value.isLoading) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                Card(Modifier.fillMaxWidth().padding(12.dp)) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Neuen Nutzer anlegen", style = MaterialTheme.typography.titleMedium)
                        OutlinedTextField(
                            value = newUsername.value,
                            onValueChange = NewUsernameChange(newUsername),
                            label = { Text("Benutzername") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        OutlinedTextField(
                            value = newPassword.value,
                            onValueChange = NewPasswordChange(newPassword),
                            label = { Text("Passwort") },
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            FilterChip(
                                selected = newRole.value == "user",
                                onClick = NewRoleUser(newRole),
                                label = { Text("Nutzer") },
                            )
                            FilterChip(
                                selected = newRole.value == "admin",
                                onClick = NewRoleAdmin(newRole),
                                label = { Text("Admin") },
                            )
                        }
                        Button(onClick = AddUserAction(vm, onLogout, newUsername, newPassword, newRole)) {
                            Text("Nutzer anlegen")
                        }
                    }
                }
                state.value.message?.let {
                    Text(
                        it,
                        Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        color = if (state.value.isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    )
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                    content = UsersListContent(state, pwTarget, vm, onLogout),
                )
            }
        }
    }

    pwTarget.value?.let { target ->
        ResetPasswordDialog(
            username = target.username,
            onDismiss = { pwTarget.value = null },
            onConfirm = { pw ->
                vm.resetPassword(target.username, pw, onLogout)
                pwTarget.value = null
            },
        )
    }
}

/** Eine Nutzerzeile mit Name, Rolle und den Aktionen Passwort zurücksetzen und Löschen. */
@Composable
internal fun UserRow(user: User, onSetPassword: () -> Unit, onDelete: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(start = 12.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f).padding(vertical = 12.dp)) {
                Text(user.username, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                Text(
                    "Rolle: ${user.role ?: "-"}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            IconButton(onClick = onSetPassword) { Icon(Icons.Filled.Lock, "Passwort zurücksetzen") }
            IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, "Nutzer löschen") }
        }
    }
}

/** Dialog für ein neues Passwort; das Feld beginnt bei jedem Öffnen leer. */
@Composable
private fun ResetPasswordDialog(username: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    val pw = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Passwort für $username zurücksetzen") },
        text = {
            OutlinedTextField(
                value = pw.value,
                onValueChange = ResetPasswordTextChange(pw),
                label = { Text("Neues Passwort") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
            )
        },
        confirmButton = { TextButton(onClick = ResetPasswordConfirm(onConfirm, pw)) { Text("Zurücksetzen") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
    )
}
