package com.obnevik.hanfai

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CalendarTest {
    companion object {
        /**
         * Anchored to the first of the current month, so the grid that opens on today's month
         * shows the planting on the cell labelled "1". The harvest date falls 12 weeks (84 days)
         * later.
         */
        private val planted: LocalDate = LocalDate.now().withDayOfMonth(1)
        private val harvest: LocalDate = planted.plusWeeks(12)

        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS},
            "strains": [{"id": 1, "name": "Northern Lights", "bluetezeit_wochen": 8}],
            "compartments": [{"id": 1, "name": "Beet Nord", "strain_ids": [1], "details": {"aussaat": "$planted"}}],
            "plants": [{"id": 7, "compartment_id": 99, "name": "Waise", "aktiv_seit": "2020-01-01"}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun monthGridDaysAndUpcomingEvents() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Kalender")
        // The upcoming list names events as compartment · strain.
        rule.waitForText("Ernte: Beet Nord · Northern Lights")
        val fmt = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        rule.onNodeWithText(harvest.format(fmt)).assertExists()
        // The orphan plant's planting lies in the past: not among the upcoming events.
        rule.onNodeWithText("Pflanzung: Waise", substring = true).assertDoesNotExist()
        // Tapping day 1 lists that day's events, here the planting.
        rule.onNode(hasText("1").and(hasClickAction())).performClick()
        rule.waitForText("Pflanzung: Beet Nord · Northern Lights")
        // Day 2 has no events.
        rule.onNode(hasText("2").and(hasClickAction())).performClick()
        rule.waitForText("Keine Termine an diesem Tag.")
        // A second tap on the selected day clears the selection, so the empty-day message goes
        // away.
        rule.onNode(hasText("2").and(hasClickAction())).performClick()
        rule.onNodeWithText("Keine Termine an diesem Tag.").assertDoesNotExist()
        rule.onNodeWithContentDescription("Nächster Monat").performClick()
        // The heading uses the German month name. It is one month after the planting's month,
        // which is the month first shown.
        rule.onNodeWithText(planted.plusMonths(1).format(DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.GERMANY))).assertExists()
    }
}
