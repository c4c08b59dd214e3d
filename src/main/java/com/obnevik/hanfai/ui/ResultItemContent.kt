/*
 * Renders the search result at a list index as a row, with an open action remembered per callback
 * and result, so recompositions reuse it.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ResultItemContent(
    private val items: List<SearchResult>,
    private val onOpenPlant: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        ResultRow(r.title, r.subtitle, remember(onOpenPlant, r) { PlantOpenAction(onOpenPlant, r) })
    }
}
