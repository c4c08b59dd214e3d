/*
 * Checks, without an Android host, the rules behind the calendar, search, strain filter, news read
 * flag and room id parsing. Each check builds model or UI state objects and reads their derived
 * values. today is taken once for each test instance, and dates derived from the current day are
 * compared with it.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Compartment
import com.obnevik.hanfai.data.CompartmentDetails
import com.obnevik.hanfai.data.Lifecycle
import com.obnevik.hanfai.data.NewsItem
import com.obnevik.hanfai.data.Plant
import com.obnevik.hanfai.data.Strain
import com.obnevik.hanfai.parseRoomId
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the screens rest on that need no Android host. */
class RulesTest {
    private val today = LocalDate.now()
    private val nl = Strain(id = 1, name = "Northern Lights", genetik = "Indica", bluetezeitWochen = 8)

    @Test
    fun calendarItemsTakeHarvestFromLifecycleElseFloweringWeeksAndKeepOrphans() {
        val items = buildCalendarItems(
            listOf(
                Compartment(1, "Nord", strain = nl, details = CompartmentDetails(aussaat = "2026-01-10"),
                    aktivSeit = "2025-12-01", lifecycle = Lifecycle(day = 60, totalDays = 84, label = "Blüte")),
                Compartment(2, "Süd", strain = nl, aktivSeit = "2026-02-01T08:00:00"),
                Compartment(3, null),
            ),
            listOf(
                Plant(1, compartmentId = 2, status = "geerntet"),
                Plant(2, compartmentId = 2, geerntetAm = "2026-05-01"),
                Plant(3, compartmentId = 99, name = "Waise", aktivSeit = "2026-03-03", geerntetAm = "2026-06-06", strainName = "X"),
                Plant(4, compartmentId = null, status = "aktiv"),
            ),
        )
        // Compartments come first in input order, then plants whose compartment is missing (99) or
        // null. Plants 1 and 2 belong to compartment 2 and add no item of their own.
        assertEquals(listOf("comp-1", "comp-2", "comp-3", "plant-3", "plant-4"), items.map { it.key })
        val (nord, sued, leer, waise, ohne) = items
        // Nord's sowing date from details wins over its aktivSeit for the plant date.
        assertEquals(LocalDate.of(2026, 1, 10), nord.plantDate)
        // With a lifecycle, harvest is today plus the days left: 84 total minus day 60 gives 24.
        assertEquals(today.plusDays(24), nord.harvestDate)
        assertEquals("Blüte", nord.phaseLabel)
        assertFalse(nord.harvested)
        assertEquals(LocalDate.of(2026, 2, 1), sued.plantDate)
        // Without a lifecycle the date part of aktivSeit is used. Harvest falls 12 weeks after
        // planting for this strain with 8 flowering weeks.
        assertEquals(LocalDate.of(2026, 2, 1).plusWeeks(12), sued.harvestDate)
        // Its plants carry a geerntet status and a harvest date, and the compartment counts as
        // harvested.
        assertTrue(sued.harvested)
        assertEquals("Abteil 3", leer.abteil)
        assertNull(leer.plantDate)
        assertNull(leer.harvestDate)
        // An orphan plant takes its harvest date from geerntetAm and its strain from strainName,
        // and it counts as harvested.
        assertEquals(LocalDate.of(2026, 6, 6), waise.harvestDate)
        assertEquals("X", waise.sorte)
        assertTrue(waise.harvested)
        assertEquals("Pflanze 4", ohne.abteil)
        assertFalse(ohne.harvested)
    }

    @Test
    fun searchResultsMatchFieldsCaseInsensitivelyWithSubtitles() {
        val state = SearchUiState(
            compartments = listOf(
                Compartment(1, "Beet Nord", strain = nl, details = CompartmentDetails(anbaunummer = "GH-7")),
                Compartment(2, "Süd", details = CompartmentDetails(anbaunummer = "gh-8")),
                Compartment(3, "Ost"),
            ),
            plants = listOf(Plant(5, name = "Nord-01"), Plant(6, name = "P", strainName = "NORD star"), Plant(7, name = "Z")),
            strains = listOf(nl, Strain(id = 2, name = "Haze", genetik = "nordic"), Strain(id = 3, name = "Amnesia")),
        )
        // The query is trimmed and matched regardless of case. So "  nor " finds Beet Nord,
        // Nord-01, the plant of strain NORD star, Northern Lights and the strain with genetik
        // nordic.
        val nord = state.copy(query = "  nor ").results
        assertEquals(listOf(1), nord.compartments.map { it.id })
        // A compartment subtitle joins the strain name and the number with " · ". Without a strain
        // it is only the number, as for gh-8 below.
        assertEquals("Northern Lights · Nr. GH-7", nord.compartments[0].subtitle)
        assertEquals(listOf(5, 6), nord.plants.map { it.id })
        assertEquals(listOf("Pflanze", "Sorte: NORD star"), nord.plants.map { it.subtitle })
        assertEquals(listOf(1, 2), nord.strains.map { it.id })
        assertEquals("Genetik: nordic", nord.strains[1].subtitle)
        assertEquals(listOf(1, 2), state.copy(query = "GH").results.compartments.map { it.id })
        assertEquals("Nr. gh-8", state.copy(query = "GH").results.compartments[1].subtitle)
        // Unlike the strain filter, a blank search returns nothing.
        val blank = state.copy(query = "   ").results
        assertTrue(blank.compartments.isEmpty() && blank.plants.isEmpty() && blank.strains.isEmpty())
    }

    @Test
    fun strainFilterMatchesNameOrGeneticsAndBlankShowsAll() {
        val strains = listOf(nl, Strain(id = 2, name = "Haze", genetik = "Sativa"), Strain(id = 3))
        // A blank query returns the whole list. "sAt" finds Haze by genetics and "lights" finds
        // Northern Lights by name, while strain 3, with no name or genetik, matches neither.
        assertEquals(strains, StrainsUiState(strains = strains, query = " ").filtered)
        assertEquals(listOf(2), StrainsUiState(strains = strains, query = "sAt").filtered.map { it.id })
        assertEquals(listOf(1), StrainsUiState(strains = strains, query = "lights").filtered.map { it.id })
    }

    @Test
    fun newsUnreadPrefersReadOverIsRead() {
        assertTrue(NewsItem(1).unread)
        assertFalse(NewsItem(1, isRead = true).unread)
        // An explicit read value decides over isRead, and with neither set the item is unread.
        assertTrue(NewsItem(1, read = false, isRead = true).unread)
        assertFalse(NewsItem(1, read = true, isRead = false).unread)
    }

    @Test
    fun roomIdComesFromTheFirstRoomField() {
        // The first room field counts. Its value is trimmed, and a missing or non-numeric value
        // gives null.
        assertEquals(12, parseRoomId("a=1; room= 12 ;b"))
        assertEquals(3, parseRoomId("room=3;room=4"))
        assertNull(parseRoomId("name=Beet 1"))
        assertNull(parseRoomId("room=x"))
    }
}
