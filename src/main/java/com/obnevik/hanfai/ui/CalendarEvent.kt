/*
 * Dated calendar entry pairing an EventType with abteil and optional sorte.
 */
package com.obnevik.hanfai.ui

import java.time.LocalDate

internal data class CalendarEvent(
    val date: LocalDate,
    val type: EventType,
    val abteil: String,
    val sorte: String?,
)
