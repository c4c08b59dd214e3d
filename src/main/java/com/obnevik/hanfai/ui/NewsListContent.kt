package com.obnevik.hanfai.ui

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.obnevik.hanfai.data.NewsItem

internal class NewsListContent(
    private val state: State<NewsUiState>,
    private val vm: NewsViewModel,
    private val onUnauthorized: () -> Unit,
    private val onOpenItem: (NewsItem) -> Unit,
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(lazyListScope: androidx.compose.foundation.lazy.LazyListScope) {
        // The list is read from the state on every call, so item count and content always match
        // the current news snapshot.
        val news = state.value.news
        // With a null key, items are identified by position, so reordering the list does not keep
        // per-item state.
        lazyListScope.items(news, key = null) { item ->
            // Tapping marks the item read on the server and then hands it on to the caller.
            NewsItemContent(item) {
                vm.markRead(item.id, onUnauthorized)
                onOpenItem(item)
            }
        }
    }
}
