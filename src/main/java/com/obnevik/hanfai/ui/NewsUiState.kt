/*
 * Snapshot of the news screen: items, unread count, loading flag and error.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.NewsItem

data class NewsUiState(
    val loading: Boolean = false,
    val news: List<NewsItem> = emptyList(),
    val unreadCount: Int = 0,
    val error: String? = null,
)
