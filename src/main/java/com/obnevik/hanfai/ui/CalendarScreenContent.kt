/*
 * Renders the body of a scrollable calendar screen: an optional loading bar and error text, a
 * month grid, the selected day's events and a list of upcoming events. The caller owns the shown
 * month and the selected day as mutable state. The grid's callbacks write to that state, and the
 * recomposition that follows redraws both the grid and the day section. The grid and the day
 * section read the per-day map, while the upcoming section reads the flat event list.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.YearMonth

@Composable
internal fun CalendarScreenContent(
    contentWidth: Modifier,
    eventsByDay: Map<LocalDate, List<CalendarEvent>>,
    events: List<CalendarEvent>,
    state: State<CalendarUiState>,
    shownMonth: MutableState<YearMonth>,
    selectedDay: MutableState<LocalDate?>,
) {
    Column(
        modifier = contentWidth.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        // The loading and error checks are independent, so the progress bar and the error text can
        // appear together.
        if (state.value.loading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
        }
        state.value.error?.let { error ->
            Text(error, color = MaterialTheme.colorScheme.error)
            Spacer(Modifier.height(8.dp))
        }

        val month = shownMonth.value
        val currentSelectedDay = selectedDay.value
        // These callbacks are remembered without keys, which works because each one reads and
        // writes the state holders only when invoked, so it always sees the current month. Moving
        // to another month also clears the selection, so the day section never shows a day outside
        // the grid.
        val onPrevious = remember { { shownMonth.value = shownMonth.value.minusMonths(1); selectedDay.value = null } }
        val onNext = remember { { shownMonth.value = shownMonth.value.plusMonths(1); selectedDay.value = null } }
        // Tapping the selected day again deselects it. For example, if the 12th is selected,
        // tapping the 12th sets the selection to null, while tapping the 13th selects the 13th.
        val onSelectDay = remember { { day: LocalDate -> selectedDay.value = if (selectedDay.value == day) null else day } }
        MonthGrid(
            month = month,
            selectedDay = currentSelectedDay,
            eventsByDay = eventsByDay,
            onPrevious = onPrevious,
            onNext = onNext,
            onSelectDay = onSelectDay,
        )
        // A day missing from the map yields an empty list rather than null, so a selected day with
        // no entries still gets its header and the no-appointments text.
        val dayEvents = selectedDay.value?.let { eventsByDay[it] }.orEmpty()
        // The whole day section, including its header, is shown only while a day is selected.
        currentSelectedDay?.let { day ->
            Spacer(Modifier.height(16.dp))
            Text(
                text = day.format(dateFmt),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(Modifier.height(8.dp))
            if (dayEvents.isEmpty()) {
                Text(
                    "Keine Termine an diesem Tag.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                dayEvents.forEach { event ->
                    DayEventRow(event)
                }
            }
        }

        Spacer(Modifier.height(20.dp))
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Spacer(Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.EventAvailable, null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.size(8.dp))
            Text(
                "Kommende Termine",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
        }

        val today = LocalDate.now()
        // The filter keeps events on or after today, so today's events stay in the list. With
        // today as the 10th, an event on the 10th is kept and one on the 9th is dropped. The
        // result is cached per events list and recomputed only when that list changes.
        val upcoming = remember(events) { events.filter { !it.date.isBefore(today) }.sortedBy { it.date } }
        if (upcoming.isEmpty()) {
            Text(
                "Keine Termine erfasst.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // Upcoming events are rendered as cards, unlike the day section, which uses
            // DayEventRow.
            upcoming.forEach { event -> EventCard(event) }
        }

        Spacer(Modifier.height(24.dp))
    }
}
