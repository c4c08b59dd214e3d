/*
 * Tests the plant list and detail screens against one compartment, one strain and four plants; the
 * first plant carries strain, source and notes. The list test creates, harvests and deletes
 * plants, checking each step in the server's stored plants. The detail test covers a plant removed
 * on the server while still listed, a name edit, a harvest, and a delete that needs confirmation.
 */
package com.obnevik.hanfai

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PlantsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS},
            "strains": [{"id": 1, "name": "Northern Lights"}],
            "compartments": [{"id": 1, "name": "Beet Nord", "strain_ids": [1]}],
            "plants": [
              {"id": 1, "compartment_id": 1, "name": "Liste-01", "strain_id": 1, "aktiv_seit": "2026-10-10", "quelle": "Steckling", "notizen": "Kräftig"},
              {"id": 2, "compartment_id": 1, "name": "Liste-02"},
              {"id": 3, "compartment_id": 1, "name": "Nord-03"},
              {"id": 4, "compartment_id": 1, "name": "Nord-02"}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Stored plants in server order. Ids read back as doubles, hence 3.0.
     */
    @Suppress("UNCHECKED_CAST")
    private fun plants() = StubServer.state()["plants"] as List<Map<String, Any?>>

    private fun openPlants() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Pflanzen")
    }

    @Test
    fun listCreateHarvestDelete() {
        openPlants()
        rule.waitForText("Liste-01")
        rule.waitForText("Beet: Beet Nord")
        // useUnmergedTree lets the lookup reach text nodes that would otherwise be merged into
        // their row.
        rule.onNodeWithText("Strain: Northern Lights", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Quelle: Steckling", useUnmergedTree = true).assertExists()
        rule.onNodeWithContentDescription("Pflanze hinzufügen").performClick()
        // The compartment field is found as a Beet-labelled node holding editable text. Clicking
        // it lets Beet Nord be chosen.
        rule.onNode(hasText("Beet").and(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))).performClick()
        rule.onNodeWithText("Beet Nord").performClick()
        rule.type("Name", "Süd-09")
        rule.onNodeWithText("Erstellen").performClick()
        rule.waitForText("Süd-09")
        // New plants go to the end of the server list.
        assertEquals("Süd-09", plants().last()["name"])
        // Scoping to an ancestor containing the plant's name picks that row's button out of
        // several rows.
        rule.onNode(hasText("Ernten").and(hasAnyAncestor(hasText("Liste-01")))).performClick()
        rule.waitForText("Geerntet")
        // After harvesting, that row's button reads Geerntet and is disabled, and the server
        // stores a geerntet_am value.
        rule.onNode(hasText("Geerntet").and(hasAnyAncestor(hasText("Liste-01")))).assertIsNotEnabled()
        assert(plants().first { it["name"] == "Liste-01" }["geerntet_am"] != null)
        // Matched by its exact content description, Loeschen, within Liste-02's row.
        rule.onNode(hasContentDescription("Loeschen").and(hasAnyAncestor(hasText("Liste-02")))).performClick()
        rule.waitForApp { plants().none { it["name"] == "Liste-02" } }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Liste-02").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Liste-01").performClick()
        rule.waitForText("Pflanzendetails")
    }

    @Test
    fun detailEditsHarvestsAndDeletesAfterConfirmation() {
        openPlants()
        rule.waitForText("Nord-03")
        runBlocking { AppUi.app.repository.deletePlant(4) } // gone on the server, still listed here
        // Nord-02 is id 4, so opening it must show the not-found message.
        rule.onNodeWithText("Nord-02").performClick()
        rule.waitForText("Pflanze nicht gefunden.")
        rule.onNodeWithContentDescription("Zurück").performClick()
        rule.waitForText("Nord-03")
        rule.onNodeWithText("Nord-03").performClick()
        rule.waitForText("Bearbeiten")
        rule.onNodeWithText("Bearbeiten").performClick()
        // performTextReplacement replaces the whole field, turning Nord-03 into Nord-03b rather
        // than appending to it.
        rule.onNode(hasText("Nord-03").and(hasSetTextAction())).performTextReplacement("Nord-03b")
        rule.onNodeWithText("Speichern").performClick()
        rule.waitForText("Gespeichert.")
        rule.waitForText("Nord-03b")
        assertEquals("Nord-03b", plants().first { it["id"] == 3.0 }["name"])
        rule.onNodeWithText("Ernten").performClick()
        rule.waitForText("Geerntet.")
        rule.onNodeWithText("Löschen").performClick()
        // Cancelling first must keep the plant. Only "Ja, löschen" deletes it and returns to the
        // list.
        rule.onNodeWithText("Abbrechen").performClick()
        rule.onNodeWithText("Löschen").performClick()
        rule.onNodeWithText("Ja, löschen").performClick()
        rule.waitForText("Anbaupflanzen")
        rule.waitForApp { plants().none { it["id"] == 3.0 } }
    }
}
