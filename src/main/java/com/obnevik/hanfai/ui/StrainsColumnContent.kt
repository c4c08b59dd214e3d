/*
 * Draws a padded strains section inside a caller's column. It shows a header row with a title and
 * a button whose click handler is built from the shared showStrains state, then either a
 * placeholder or one bulleted line per strain name. The caller owns the MutableState, so anything
 * else reading it sees the changes made through this button.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class StrainsColumnContent(private val strainNames: List<String>, private val showStrains: MutableState<Boolean>) {

    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // weight(1f) gives the title all the width the button leaves, which pushes the
                // button to the end of the row.
                Text("Sorten", modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                TextButton(
                    onClick = remember { ToggleStrains(showStrains) },
                    content =  assignStrainsButtonText,
                )
            }
            Spacer(Modifier.height(4.dp))
            // An empty list shows the placeholder instead of nothing; for example, ["A","B"]
            // renders the lines "· A" and "· B".
            if (strainNames.isEmpty()) {
                Text(
                    "Keine Sorten zugeordnet.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                strainNames.forEach {
                    Text("· $it", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
