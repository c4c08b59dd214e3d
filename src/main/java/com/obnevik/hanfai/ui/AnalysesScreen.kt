/*
 * Renders the analyses screen from a view model built with the given repository. Analyses load
 * once when the screen enters composition and again on each tap of the refresh action, and every
 * load receives onUnauthorized. The state picks one of five views: a not-ready message, a spinner,
 * an error card, an empty message, or a scrolling list of cards. Each card fetches its photo
 * through an image loader made from the repository's token store, then shows the score, time,
 * compartment, issues and recommendations.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.obnevik.hanfai.data.Analysis
import com.obnevik.hanfai.data.Network
import com.obnevik.hanfai.data.Repository

@Composable
fun AnalysesScreen(repository: Repository, onUnauthorized: () -> Unit) {
    // The anonymous factory lets viewModel construct AnalysesViewModel with the repository. It is
    // consulted only when no instance exists yet for the current owner, so an existing view model
    // keeps the repository it was created with.
    val vm: AnalysesViewModel = viewModel(
        factory = object : androidx.lifecycle.ViewModelProvider.Factory {
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
                // The cast is unchecked because the factory returns AnalysesViewModel whatever
                // modelClass is asked for.
                @Suppress("UNCHECKED_CAST")
                return AnalysesViewModel(repository) as T
            }
        }
    )
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    // This loader goes to every card, so all photo requests run through a loader built with the
    // token store.
    val imageLoader = Network.imageLoader(context, repository.tokenStore)
    // Keyed on Unit, the effect runs once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) { vm.load(onUnauthorized) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                actions = {
                    TextButton(onClick = { vm.load(onUnauthorized) }) {
                        Text("Aktualisieren")
                    }
                }
            )
        }
    ) { pad ->
        ResponsiveContainer(modifier = Modifier.padding(pad)) {
            // Branch order decides ties. A not-ready API wins even while loading, and an error
            // outranks an empty list, so a failed load with no data shows the error card.
            when {
                state.apiNotReady -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    EmptyState("Analysen werden serverseitig implementiert")
                }
                state.loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                // The fallback gives ErrorCard a non-null string, since the property is read a
                // second time here.
                state.error != null -> ErrorCard(state.error ?: "Fehler")
                state.analyses.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    EmptyState("Noch keine Analysen vorhanden")
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(12.dp),
                ) {
                    items(state.analyses) { a ->
                        AnalysisCard(a, imageLoader)
                    }
                }
            }
        }
    }
}

@Composable
private fun AnalysisCard(analysis: Analysis, imageLoader: ImageLoader) {
    val context = LocalContext.current
    // Only the file name of the stored path is used to build the photo URL.
    val raw = analysis.imagePath?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
    // For example, imagePath "x/y/leaf.jpg" gives raw "leaf.jpg" and the URL from
    // absoluteUrl("/photos/file/leaf.jpg"). A null path, or one ending in '/', leaves url null, so
    // neither the image nor its spacer appears.
    val url = raw?.let { Network.absoluteUrl("/photos/file/$it") }
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            if (url != null) {
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .crossfade(true)
                    .build()
                AsyncImage(
                    model = request,
                    contentDescription = raw,
                    imageLoader = imageLoader,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp).clip(RoundedCornerShape(8.dp)),
                )
                Spacer(Modifier.height(8.dp))
            }
            Row {
                Text("Health-Score: ", fontWeight = FontWeight.SemiBold)
                // A null score shows a dash instead of a number.
                Text(analysis.healthScore?.asDecimal1() ?: "—")
            }
            // createdAt is preferred and ts is the fallback. When both are null, the time line is
            // left out.
            val ts = analysis.createdAt ?: analysis.ts
            if (ts != null) {
                Text(ts.asDisplayTime(), color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium)
            }
            // The compartment line appears only when compartmentId is set.
            analysis.compartmentId?.let { Text("Beet: $it", style = MaterialTheme.typography.bodyMedium) }
            // A null list counts as empty, so the "Probleme" heading and its spacer appear only
            // when there is at least one issue.
            val issues = analysis.issues ?: emptyList()
            if (issues.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                Text("Probleme", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
                for (i in issues) {
                    Text("• $i", style = MaterialTheme.typography.bodyMedium)
                }
            }
            // Recommendations follow the same rule: null or empty shows no heading, and each entry
            // gets its own bulleted line.
            val recs = analysis.recommendations ?: emptyList()
            if (recs.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                Text("Empfehlungen", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
                for (r in recs) {
                    Text("• $r", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
