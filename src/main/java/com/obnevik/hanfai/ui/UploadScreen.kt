package com.obnevik.hanfai.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.Strain

/** Foto aus der Galerie des Geräts wählen und mit Beet und optionalen Angaben hochladen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadScreen(repository: Repository, onLogout: () -> Unit) {
    val vm: UploadViewModel = viewModel(factory = repoFactory(repository) { UploadViewModel(it) })
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    var imageUri by remember { mutableStateOf<Uri?>(null) }
    var selectedComp by remember { mutableStateOf<Compartment?>(null) }
    var selectedStrain by remember { mutableStateOf<Strain?>(null) }
    var healthScore by remember { mutableStateOf("") }
    var growthStage by remember { mutableStateOf("") }
    var text by remember { mutableStateOf("") }
    // Android's own picker; a cancelled pick (null) keeps the earlier choice.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) imageUri = uri
    }

    LaunchedEffect(Unit) { vm.loadCompartments(onLogout) }

    Scaffold(topBar = { TopAppBar(title = { Text("Foto hochladen") }) }) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            Column(contentWidth.verticalScroll(rememberScrollState()).padding(16.dp)) {
                if (state.loading || state.uploading) LinearProgressIndicator(Modifier.fillMaxWidth())
                OutlinedButton(onClick = { picker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                    Text("Bild auswählen")
                }
                imageUri?.let { uri ->
                    Spacer(Modifier.height(8.dp))
                    AsyncImage(
                        model = uri,
                        contentDescription = "Ausgewähltes Bild",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp).clip(RoundedCornerShape(8.dp)),
                    )
                }
                Spacer(Modifier.height(8.dp))
                DropdownField("Beet", selectedComp?.name ?: "", state.compartments, { compartment -> compartment.name ?: "Beet ${compartment.id}" }) { selectedComp = it }
                Spacer(Modifier.height(8.dp))
                DropdownField("Strain (optional)", selectedStrain?.name ?: "", state.strains, { strain -> strain.name ?: "" }) { selectedStrain = it }
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = healthScore, onValueChange = { healthScore = it },
                    label = { Text("Health-Score (optional)") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = growthStage, onValueChange = { growthStage = it },
                    label = { Text("Wachstumsphase (optional)") }, modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = text, onValueChange = { text = it },
                    label = { Text("Text (optional)") }, modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                // Upload needs a picked image and a chosen Beet; without them the button stays
                // disabled. A health score that is not a number is sent as absent.
                Button(
                    onClick = {
                        val uri = imageUri
                        val comp = selectedComp
                        if (uri != null && comp != null) {
                            vm.upload(context, uri, comp.id, text, selectedStrain?.id,
                                healthScore.trim().toIntOrNull(), growthStage, onLogout)
                        }
                    },
                    enabled = !state.uploading && imageUri != null && selectedComp != null,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Hochladen") }
                state.message?.let { msg ->
                    Spacer(Modifier.height(12.dp))
                    Text(
                        msg,
                        color = if (state.isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }
    }
}
