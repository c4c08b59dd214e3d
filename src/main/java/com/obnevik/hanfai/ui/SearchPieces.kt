package com.obnevik.hanfai.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Schreibt jede Eingabe ins Suchfeld des ViewModels. */
internal class SearchQueryChangeAction(private val vm: SearchViewModel) : (String) -> Unit {
    override fun invoke(text: String) = vm.setQuery(text)
}

/** Label des Suchfelds. */
internal fun searchFieldLabel(): @Composable () -> Unit = { Text("Suche") }

/** Lupe vor dem Suchfeld. */
internal fun searchFieldIcon(): @Composable () -> Unit = { Icon(Icons.Filled.Search, null) }

/** Gruppenkopf der Beete. */
internal fun compartmentsGroupHeader(): @Composable LazyItemScope.() -> Unit = { GroupHeader("Beete") }

/** Gruppenkopf der Pflanzen. */
internal fun plantsGroupHeader(): @Composable LazyItemScope.() -> Unit = { GroupHeader("Pflanzen") }

/** Gruppenkopf der Sorten. */
internal fun strainsGroupHeader(): @Composable LazyItemScope.() -> Unit = { GroupHeader("Sorten") }

@Composable
private fun GroupHeader(text: String) {
    Text(
        text,
        Modifier.padding(top = 12.dp, bottom = 4.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}

/** Leert die Suche; nur sichtbar, solange etwas eingegeben ist. */
@Composable
internal fun QueryTrailingIcon(state: State<SearchUiState>, vm: SearchViewModel) {
    if (state.value.query.isNotEmpty()) {
        IconButton(onClick = { vm.setQuery("") }) { Icon(Icons.Filled.Clear, "Suche leeren") }
    }
}

// Content types per row: the shared content-type function is applied to the hit at that index.
internal object CompartmentContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

internal object PlantContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

internal class CompartmentRowContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<SearchResult>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

internal class PlantRowContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<SearchResult>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

internal class StrainRowContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<SearchResult>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/** Öffnet die Pflanze des Treffers. */
internal class PlantOpenAction(
    private val onOpenPlant: (Int) -> Unit,
    private val result: SearchResult,
) : () -> Unit {
    override fun invoke() = onOpenPlant(result.id)
}

internal class CompartmentItemContent(
    private val items: List<SearchResult>,
    private val onOpenCompartment: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        ResultRow(r.title, r.subtitle, remember(onOpenCompartment, r) { { onOpenCompartment(r.id) } })
    }
}

internal class StrainItemContent(
    private val items: List<SearchResult>,
    private val onOpenStrains: (String) -> Unit,
    private val state: State<SearchUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        // The strain list opens with the hit's title, which is the strain's name.
        ResultRow(r.title, r.subtitle, remember(onOpenStrains, r) { { onOpenStrains(r.title) } })
    }
}

/** Eine Trefferzeile; die ganze Karte ist anklickbar. */
@Composable
internal fun ResultRow(title: String, subtitle: String?, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable(onClick = onClick),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            subtitle?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
