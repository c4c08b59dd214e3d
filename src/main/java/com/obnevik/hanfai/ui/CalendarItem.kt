package com.obnevik.hanfai.ui

import java.time.LocalDate

// =============================================================================
//  UI-Modelle
// =============================================================================

/** Ein konsolidiertes Kalender-Item (Compartment ODER orphan-Pflanze). */
data class CalendarItem(
    val key: String,
    val abteil: String,
    val sorte: String?,
    val plantDate: LocalDate?,
    val harvestDate: LocalDate?,
    val progressPct: Double?,
    val phaseLabel: String?,
    val harvested: Boolean,
)
