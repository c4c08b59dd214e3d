package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obnevik.hanfai.data.Plant

/**
 * Inside of the plant card on the detail screen: name, status, Beet, strain, dates, source and
 * notes. Blank values produce no line.
 */
@Composable
internal fun PlantCardContent(plant: Plant, compName: String) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = plant.name ?: "Pflanze ${plant.id}",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            plant.status?.let { AssistChip(onClick = {}, label = { Text(it) }) }
        }
        Text("Beet: $compName", style = MaterialTheme.typography.bodyMedium)
        plant.strainName?.let { Text("Strain: $it", style = MaterialTheme.typography.bodyMedium) }
        plant.aktivSeit?.takeIf { it.isNotBlank() }?.let { Text("Aktiv seit: ${it.asDisplayTime()}", style = MaterialTheme.typography.bodyMedium) }
        plant.quelle?.takeIf { it.isNotBlank() }?.let { Text("Quelle: $it", style = MaterialTheme.typography.bodyMedium) }
        plant.geerntetAm?.takeIf { it.isNotBlank() }?.let { Text("Geerntet am: ${it.asDisplayTime()}", style = MaterialTheme.typography.bodyMedium) }
        if (!plant.notizen.isNullOrBlank()) {
            Text(plant.notizen!!, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
