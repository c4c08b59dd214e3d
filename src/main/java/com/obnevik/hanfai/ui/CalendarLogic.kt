package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.Plant
import com.obnevik.hanfai.data.Repository

import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * Konsolidiert Compartments + Plants zu Kalender-Items.
 *
 * Logik:
 * 1. Compartments als primäre Items — mit pflanzDatum aus
 *    details.aussaat oder aktivSeit, plus optionales Ernte-Datum.
 * 2. Orphan-Pflanzen (ohne passendes Compartment) als eigene Items.
 * 3. Erkannt ist das Compartment als "geerntet" wenn es Pflanzen hat und alle
 *    davon status='geerntet' oder geerntetAm gesetzt haben.
 */
fun buildCalendarItems(compartments: List<Compartment>, plants: List<Plant>): List<CalendarItem> {
    val today = LocalDate.now()
    val plantsByComp = plants.groupBy { it.compartmentId }
    val items = mutableListOf<CalendarItem>()

    // Compartments
    for (c in compartments) {
        val lc = c.lifecycle
        val plantDate = parseCalendarDate(c.details?.aussaat) ?: parseCalendarDate(c.aktivSeit)
        val totalDays = lc?.totalDays?.toInt()
        val day = lc?.day?.toInt()
        val harvestDate = when {
            // Counts from today, not from plantDate: with totalDays 84 and day 60, harvest is 24
            // days from now. A day past totalDays gives a date in the past.
            totalDays != null && day != null -> today.plusDays((totalDays - day).toLong())
            plantDate != null -> {
                val bt = c.strain?.bluetezeitWochen?.toInt()
                // Fallback estimate is flowering weeks plus four: bt 8 gives plantDate plus 12
                // weeks.
                if (bt != null) plantDate.plusWeeks((bt + 4).toLong()) else null
            }
            else -> null
        }
        val linked = plantsByComp[c.id] ?: emptyList()
        // A compartment with no linked plants is never marked harvested.
        val harvested = linked.isNotEmpty() && linked.all { it.status == "geerntet" || it.geerntetAm != null }
        items.add(
            CalendarItem(
                key = "comp-${c.id}",
                abteil = c.name ?: "Abteil ${c.id}",
                sorte = c.strain?.name,
                plantDate = plantDate,
                harvestDate = harvestDate,
                progressPct = lc?.progressPct,
                phaseLabel = lc?.label ?: lc?.phase,
                harvested = harvested,
            )
        )
    }

    // Orphan-Pflanzen
    val usedCompIds = compartments.map { it.id }.toSet()
    // Plants whose compartmentId is set but matches no listed compartment also count as orphans.
    val orphans = plants.filter { p -> p.compartmentId == null || !usedCompIds.contains(p.compartmentId) }
    for (p in orphans) {
        val plantDate = parseCalendarDate(p.aktivSeit)
        items.add(
            CalendarItem(
                key = "plant-${p.id}",
                abteil = p.name ?: "Pflanze ${p.id}",
                sorte = p.strainName,
                plantDate = plantDate,
                harvestDate = parseCalendarDate(p.geerntetAm),
                progressPct = null,
                phaseLabel = p.status,
                harvested = p.status == "geerntet" || p.geerntetAm != null,
            )
        )
    }
    // Compartment items come first, then orphan plants, each in input order; no sorting is done.
    return items
}

/** Calendar items from the server; a plants failure still yields the items of the compartments. */
suspend fun loadCalendarItems(repo: Repository): List<CalendarItem> {
    val comps = repo.compartments()
    val plants = runCatching { repo.plants() }.getOrDefault(emptyList())
    return buildCalendarItems(comps, plants)
}

private fun parseCalendarDate(raw: String?): LocalDate? {
    if (raw.isNullOrBlank()) return null
    val s = raw.trim()
    // Cutting to 10 characters lets timestamps like "2024-05-01T10:00" parse as their date part;
    // unparseable input yields null.
    return try {
        // Nimm die ersten 10 Zeichen (Datumsteil).
        LocalDate.parse(s.substring(0, minOf(10, s.length)))
    } catch (e: DateTimeParseException) {
        // Fallback: vielleicht steht nur LocalDate.parse direkt rein
        try { LocalDate.parse(s) } catch (_: Exception) { null }
    }
}
