/*
 * Immutable bundle of dashboard data whose defaults describe an idle, empty state: nothing
 * loading, no readings, no error, and an hours value of 24.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Analysis
import com.obnevik.hanfai.data.LiveSensors
import com.obnevik.hanfai.data.NewsItem
import com.obnevik.hanfai.data.SensorSeries

/**
 * As a data class it gets equals and copy, so changing one field produces a new, unequal instance.
 */
data class DashboardUiState(
    val loading: Boolean = false,
    val live: LiveSensors? = null,
    val series: SensorSeries? = null,
    val hours: Int = 24,
    val analyses: List<Analysis> = emptyList(),
    val latestNews: NewsItem? = null,
    val calendarItems: List<CalendarItem> = emptyList(),
    val error: String? = null,
)
