/*
 * Exercises the compartment list and detail screens. The server is seeded with two strains, four
 * compartments, one plant and one note, and the plant and note belong to compartment 1. Each test
 * logs in, opens the list through the drawer, acts through the UI and then checks the server's
 * stored compartments. Compartment 1 also carries position, lifecycle and details, so its detail
 * screen has position, phase label, plant, note and QR text to render. Compartments 2 and 3 have
 * no strains.
 */
package com.obnevik.hanfai

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obnevik.hanfai.ui.decodeQr
import com.obnevik.hanfai.ui.qrBitmap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CompartmentsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS},
            "strains": [{"id": 1, "name": "Northern Lights"}, {"id": 2, "name": "Amnesia Haze"}],
            "compartments": [
              {"id": 1, "name": "Beet Nord", "pos_seite": "links", "pos_reihe": 1, "strain_ids": [1],
               "lifecycle": {"phase": "bluete", "label": "Blüte Tag 20/63", "progress_pct": 31.7},
               "details": {"anbaunummer": "GH-14", "aussaat": "2026-09-26", "qr_code": "room=1;name=Beet Nord"}},
              {"id": 2, "name": "Beet Süd", "strain_ids": []},
              {"id": 3, "name": "Anzucht", "strain_ids": []},
              {"id": 4, "name": "Beet West", "strain_ids": [1]}],
            "plants": [{"id": 5, "compartment_id": 1, "name": "Nord-01", "strain_id": 1}],
            "notes": [{"id": 1, "author": "Admin", "text": "Umluft prüfen", "compartment_id": 1, "minutes_ago": 10}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Reads the server's stored compartments. Numbers in these maps come back as doubles, so ids
     * and strain ids are compared as 1.0 and 2.0.
     */
    @Suppress("UNCHECKED_CAST")
    private fun compartments() = StubServer.state()["compartments"] as List<Map<String, Any?>>

    /**
     * Waiting for "Beet West", the last seeded compartment, makes sure the list has loaded before
     * any click.
     */
    private fun openBeete() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Beete")
        rule.waitForText("Beet West")
    }

    @Test
    fun listCreateWithStrainsDelete() {
        openBeete()
        // Beet Nord and Beet West both hold strain 1, so this line is visible before anything is
        // added.
        rule.waitForText("Sorten: Northern Lights")
        rule.onNodeWithContentDescription("Beet hinzufügen").performClick()
        rule.type("Name", "Beet Ost")
        // Selecting Amnesia Haze (id 2) in the create form must give the new compartment
        // strain_ids of exactly [2.0].
        rule.onNodeWithText("Amnesia Haze").performClick()
        rule.onNodeWithText("Erstellen").performClick()
        rule.waitForText("Sorten: Amnesia Haze", substring = true)
        assertEquals(listOf(2.0), compartments().first { it["name"] == "Beet Ost" }["strain_ids"])
        // Every row has a delete button, so the index of the last one is the count minus one.
        val delete = rule.onAllNodesWithContentDescription("Löschen")
        delete[delete.fetchSemanticsNodes().size - 1].performClick() // the new one is listed last
        rule.waitForApp { compartments().none { it["name"] == "Beet Ost" } }
        // Opening a remaining compartment afterwards shows the list still leads to its detail
        // screen.
        rule.onNodeWithText("Anzucht").performClick()
        rule.waitForText("Beetdetails")
    }

    @Test
    fun detailShowsEditsAssignsPrintsAndDeletes() {
        openBeete()
        runBlocking { AppUi.app.repository.deleteCompartment(2) } // gone on the server, still listed
        // Opening the entry deleted on the server must show the not-found message, and back must
        // return to the list.
        rule.onNodeWithText("Beet Süd").performClick()
        rule.waitForText("Beet nicht gefunden.")
        rule.onNodeWithContentDescription("Zurück").performClick()
        rule.waitForText("Beet Nord")
        rule.onNodeWithText("Beet Nord").performClick()
        rule.waitForText("GH-14")
        // Each string comes from compartment 1's seed: the position from pos_seite and pos_reihe,
        // the lifecycle label, the plant name, the note text and the QR payload.
        listOf("Position: links, Reihe 1", "Blüte Tag 20/63", "Nord-01", "Umluft prüfen", "room=1;name=Beet Nord")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Details bearbeiten").performClick()
        // The hasSetTextAction matcher picks the editable field, not a label with the same text.
        // The typed phase must end up in details.wachstumsphase on the server.
        rule.onNode(hasText("Wachstumsphase").and(hasSetTextAction())).performTextInput("Blüte")
        rule.onNodeWithText("Speichern").performClick()
        rule.waitForText("Blüte")
        assertEquals("Blüte", (compartments().first { it["id"] == 1.0 }["details"] as Map<*, *>)["wachstumsphase"])
        rule.onNodeWithText("Zuordnen").performScrollTo().performClick()
        rule.onNodeWithText("Amnesia Haze").performClick()
        rule.onNodeWithText("Speichern").performClick()
        // Assigning Amnesia Haze adds to the existing Northern Lights, so strain_ids grows from
        // [1.0] to [1.0, 2.0].
        rule.waitForApp { compartments().first { it["id"] == 1.0 }["strain_ids"] == listOf(1.0, 2.0) }
        rule.waitForText("· Amnesia Haze")
        rule.onNodeWithText("QR drucken").performScrollTo().performClick()
        // The print button is only clicked. The QR round trip is checked by encoding the payload
        // and decoding it back to the same string.
        assertEquals("room=1;name=Beet Nord", decodeQr(qrBitmap("room=1;name=Beet Nord")))
        rule.onNodeWithText("Löschen").performScrollTo().performClick()
        // Cancelling the first delete dialog must leave the compartment in place. Only the second
        // attempt confirms.
        rule.onNodeWithText("Abbrechen").performClick()
        rule.onNodeWithText("Löschen").performClick()
        rule.onNodeWithText("Ja, löschen").performClick()
        rule.waitForApp { compartments().none { it["id"] == 1.0 } }
        // Once the delete is confirmed, the detail title must disappear within five seconds.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Beetdetails").fetchSemanticsNodes().isEmpty() }
    }
}
