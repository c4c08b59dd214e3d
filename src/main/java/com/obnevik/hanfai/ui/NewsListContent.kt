package com.obnevik.hanfai.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance

private class NewsListContent(
    private val state: State<NewsUiState>,
    private val vm: NewsViewModel,
    private val onUnauthorized: () -> Unit,
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(lazyListScope: androidx.compose.foundation.lazy.LazyListScope) {
        // The list is read from the state on every call, so item count and content always match
        // the current news snapshot.
        val news = newsScreenState(state).news
        // With a null key, items are identified by position, so reordering the list does not keep
        // per-item state.
        lazyListScope.items(
            count = news.size,
            key = null,
            contentType = NewsItemContentType(NewsContentTypeDefault, news),
            itemContent = composableLambdaInstance(-632812321, true, NewsItemContent(news, vm, onUnauthorized)),
        )
    }
}
