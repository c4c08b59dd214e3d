package com.obnevik.hanfai.ui

import java.text.SimpleDateFormat
import java.util.Locale

// Deutsches Anzeigeformat dd.MM.yyyy HH:mm bzw. dd.MM.yyyy. Serverwerte koennen
// mit Offset/Sekundenbruchteilen kommen; asDisplayTime() normalisiert sie.
private val displayDateTimeFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY)
private val displayDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)

fun String.asDisplayTime(): String {
    val raw = trim()
    if (raw.isEmpty()) return this
    // 'T' -> Leerzeichen, Sekundenbruchteile und Offset ("+..."/"Z") entfernen.
    var s = raw.replace('T', ' ')
    // Cuts at the first dot, so an input already in dd.MM.yyyy form returns unchanged after failed
    // parsing.
    s = s.substringBefore('.')
    s = s.removeSuffix("Z").trim()
    // Ein "+"-Offset hinter dem Datum wird ignoriert; die Zeit wird wie geliefert angezeigt.
    val plusIdx = s.indexOf('+')
    // Index above 10 skips plus signs inside the date part; e.g. "2024-05-01 12:30:00+02:00"
    // becomes "2024-05-01 12:30:00".
    if (plusIdx > 10) s = s.substring(0, plusIdx).trim()

    // Reiner Datumswert -> nur das Datum anzeigen. Alles mit Uhrzeit -> Datum + HH:mm.
    val hasTime = s.contains(':')
    val patterns = if (hasTime) listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm") else listOf("yyyy-MM-dd")
    val out = if (hasTime) displayDateTimeFormat else displayDateFormat
    // Tries seconds first; "2024-05-01 12:30" fails it and matches HH:mm.
    for (p in patterns) {
        try {
            val date = SimpleDateFormat(p, Locale.GERMANY).parse(s) ?: continue
            // SimpleDateFormat is not thread-safe; these shared formatters should only be used
            // from one thread.
            return out.format(date)
        } catch (e: Exception) {
        }
    }
    return this // unbekanntes Format -> lieber unveraendert zeigen als etwas Falsches
}

/**
 * Zahlen NUR zur Anzeige auf genau 1 Nachkommastelle (kaufmännisch gerundet),
 * immer mit deutschem Komma (Dezimaltrennzeichen).
 */
fun Double.asDecimal1(): String = String.format(Locale.GERMANY, "%.1f", this)
