/*
 * Two composables announce an app update from an AppVersionInfo, reading only its nullable
 * versionName and notes. UpdateBanner is an inline card the user may close, while
 * MandatoryUpdateDialog is a modal that offers only an update action. Neither keeps any visibility
 * state of its own. The caller decides whether each is shown, and its onUpdate and onDismiss
 * handlers must change that state for the UI to go away.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obnevik.hanfai.data.AppVersionInfo

/**
 * Card laid out as a headline row, then optional version and notes lines, then an Update button in
 * the bottom-right corner.
 */
@Composable
fun UpdateBanner(
    info: AppVersionInfo,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A null versionName gives null, so the version line is skipped. "2.1" becomes "Version 2.1".
    // The prefix keeps the result from being blank, so an empty versionName still yields "Version
    // ".
    val versionText = info.versionName?.let { "Version $it" }

    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.tertiaryContainer,
            contentColor = MaterialTheme.colorScheme.onTertiaryContainer
        )
    ) {
        Column(
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top headline row with title and dismiss close button
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(imageVector = Icons.Filled.SystemUpdate, contentDescription = null)
                Spacer(Modifier.height(0.dp))
                // The weight of 1 lets the title take all width left over in the row, which pushes
                // the close button to the far end. The gap after the icon comes from the two
                // leading spaces in the text, since the Spacer has no width.
                Text(
                    text = "  Update verfügbar – bitte hier schauen",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold
                )
                // Clicking only calls onDismiss. The banner stays on screen until the caller stops
                // composing it.
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, contentDescription = "Dismiss")
                }
            }

            if (!versionText.isNullOrBlank()) {
                Text(
                    text = versionText,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            val notes = info.notes
            // Null, empty or whitespace-only notes produce no line at all.
            if (!notes.isNullOrBlank()) {
                Text(
                    text = notes,
                    modifier = Modifier.padding(top = 2.dp),
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Bottom-right aligned actions
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(onClick = onUpdate) {
                    Text("Update")
                }
            }
        }
    }
}

// Mandatory update dialog: non-dismissable, prompts to update
@Composable
fun MandatoryUpdateDialog(
    info: AppVersionInfo,
    onUpdate: () -> Unit
) {
    // The empty onDismissRequest means back presses and taps outside the dialog leave it open. No
    // dismiss button is supplied, so the confirm button calling onUpdate is the only action.
    AlertDialog(
        onDismissRequest = { /* no-op: cannot dismiss */ },
        confirmButton = {
            TextButton(onClick = onUpdate) { Text("Jetzt updaten") }
        },
        icon = { Icon(Icons.Filled.SystemUpdate, contentDescription = null) },
        title = { Text("Update erforderlich") },
        text = {
            Column {
                Text("Bitte aktualisiere die App, um sie weiter zu nutzen.")
                // The same null handling as in the banner applies here, but with the prefix "Neue
                // Version: ".
                val versionText = info.versionName?.let { "Neue Version: $it" }
                if (!versionText.isNullOrBlank()) {
                    Text(versionText, modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodySmall)
                }
                val notes = info.notes
                // The notes are shown only when non-blank, with smaller top padding than the
                // version line above.
                if (!notes.isNullOrBlank()) {
                    Text(notes, modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    )
}
