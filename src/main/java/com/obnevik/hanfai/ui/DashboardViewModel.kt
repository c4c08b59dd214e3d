package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.isUnauthorized
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DashboardViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow(DashboardUiState())
    val state: StateFlow<DashboardUiState> = _state.asStateFlow()

    fun setHours(hours: Int, onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(hours = hours)
        refresh(onUnauthorized)
    }

    fun refresh(onUnauthorized: () -> Unit) {
        // Clears the old error before loading; an exception from live() or timeseries() aborts the
        // whole refresh.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                val live = repo.live()
                // Reads hours after launch, so a later setHours can change the range this request
                // uses.
                val ts = repo.timeseries(_state.value.hours)
                // Letzte Analysen; ein Fehlschlag blockiert das Laden nicht.
                val analyses = runCatching { repo.recentAnalyses(5) }.getOrDefault(emptyList())
                // Neueste Nachricht nur, wenn keine Analysen vorliegen; Fehlschlag ergibt null.
                val latestNews = if (analyses.isEmpty()) {
                    runCatching { repo.news().firstOrNull() }.getOrNull()
                } else {
                    null
                }
                // Kalender aus Kompartimenten und Pflanzen.
                // Fehlschlag darf das Dashboard nicht blockieren.
                // A compartments failure gives an empty calendar.
                val calendarItems = runCatching { loadCalendarItems(repo) }.getOrDefault(emptyList())
                // Bodentemperatur aus der Bodenfeuchte-Reihe in die RasPi-Sensorreihe
                // uebernehmen, damit das Live-Panel sie mit anzeigen kann.
                val series = ts.raspiSensors?.copy(soilTempC = ts.bodenfeuchte?.tempC)
                _state.value = _state.value.copy(loading = false, live = live, series = series,
                    analyses = analyses, latestNews = latestNews, calendarItems = calendarItems, error = null)
            } catch (t: Throwable) {
                // On unauthorized, loading stays true and no error is set; the callback must
                // handle navigation.
                if (isUnauthorized(t)) onUnauthorized()
                else _state.value = _state.value.copy(loading = false, error = "Fehler beim Laden: ${t.message ?: "unbekannt"}")
            }
        }
    }
}
