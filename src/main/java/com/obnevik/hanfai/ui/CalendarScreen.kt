package com.obnevik.hanfai.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.isUnauthorized
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Anzeigeformat der Kalendertage. */
internal val dateFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMANY)

data class CalendarUiState(
    val loading: Boolean = false,
    val items: List<CalendarItem> = emptyList(),
    val error: String? = null,
)

@Composable
fun CalendarScreen(repository: Repository, onLogout: () -> Unit) {
    val state = remember { mutableStateOf(CalendarUiState(loading = true)) }
    val shownMonth = remember { mutableStateOf(YearMonth.now()) }
    val selectedDay = remember { mutableStateOf<LocalDate?>(null) }
    LaunchedEffect(Unit) {
        state.value = try {
            CalendarUiState(items = loadCalendarItems(repository))
        } catch (t: Throwable) {
            if (isUnauthorized(t)) { onLogout(); return@LaunchedEffect }
            CalendarUiState(error = "Fehler beim Laden: ${t.message ?: "unbekannt"}")
        }
    }
    val events = remember(state.value.items) {
        state.value.items.flatMap { item ->
            listOfNotNull(
                item.plantDate?.let { CalendarEvent(it, EventType.PLANTING, item.abteil, item.sorte) },
                item.harvestDate?.let { CalendarEvent(it, EventType.HARVEST, item.abteil, item.sorte) },
            )
        }
    }
    val eventsByDay = remember(events) { events.groupBy { it.date } }

    Scaffold(topBar = { TopAppBar(title = { Text("Pflanz- & Ernte-Kalender") }) }) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            CalendarScreenContent(contentWidth, eventsByDay, events, state, shownMonth, selectedDay)
        }
    }
}

/** Monatsraster (Montag zuerst); Tage mit Terminen tragen einen Punkt. */
@Composable
internal fun MonthGrid(
    month: YearMonth,
    selectedDay: LocalDate?,
    eventsByDay: Map<LocalDate, List<CalendarEvent>>,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSelectDay: (LocalDate) -> Unit,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPrevious) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Vorheriger Monat") }
        Text(
            month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMANY)),
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        IconButton(onClick = onNext) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Nächster Monat") }
    }
    Row(Modifier.fillMaxWidth()) {
        listOf("Mo", "Di", "Mi", "Do", "Fr", "Sa", "So").forEach {
            Text(it, modifier = Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall)
        }
    }
    val lead = month.atDay(1).dayOfWeek.value - 1
    val cells = List(lead) { null } + (1..month.lengthOfMonth()).map { month.atDay(it) }
    cells.chunked(7).forEach { week ->
        Row(Modifier.fillMaxWidth()) {
            (0 until 7).forEach { i ->
                val day = week.getOrNull(i)
                Box(
                    modifier = Modifier.weight(1f).aspectRatio(1f)
                        .then(if (day != null) Modifier.clickable { onSelectDay(day) } else Modifier)
                        .then(if (day != null && day == selectedDay) Modifier.background(MaterialTheme.colorScheme.primaryContainer, CircleShape) else Modifier),
                    contentAlignment = Alignment.Center,
                ) {
                    if (day != null) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("${day.dayOfMonth}")
                            if (!eventsByDay[day].isNullOrEmpty()) {
                                Box(Modifier.size(6.dp).background(MaterialTheme.colorScheme.primary, CircleShape))
                            }
                        }
                    }
                }
            }
        }
    }
}

private fun eventLabel(event: CalendarEvent): String =
    (if (event.type == EventType.PLANTING) "Pflanzung" else "Ernte") + ": " +
        listOfNotNull(event.abteil, event.sorte).joinToString(" · ")

/** Ein Termin des ausgewählten Tages. */
@Composable
internal fun DayEventRow(event: CalendarEvent) {
    Text(eventLabel(event), modifier = Modifier.padding(vertical = 4.dp), style = MaterialTheme.typography.bodyMedium)
}

/** Ein kommender Termin mit Datum. */
@Composable
internal fun EventCard(event: CalendarEvent) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(event.date.format(dateFmt), fontWeight = FontWeight.SemiBold)
            Text(eventLabel(event))
        }
    }
}
