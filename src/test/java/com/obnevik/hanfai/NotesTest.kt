/*
 * Checks the notes screen against one seeded note written by Admin. A regular user gets no delete
 * button on that note, can add a note of their own and can delete only that one. The admin gets a
 * delete button on the foreign note. Counting delete buttons is how both cases are told apart.
 */
package com.obnevik.hanfai

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NotesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS}, "notes": [{"id": 1, "author": "Admin", "text": "Dünger nachfüllen", "minutes_ago": 60}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Suppress("UNCHECKED_CAST")
    private fun noteTexts() = (StubServer.state()["notes"] as List<Map<String, Any?>>).map { it["text"] }

    /**
     * Counts the delete buttons currently shown, giving 0 when there are none.
     */
    private fun deleteButtons() = rule.onAllNodesWithContentDescription("Notiz löschen").fetchSemanticsNodes().size

    @Test
    fun userAddsAndDeletesOwnNoteButNotOthers() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Notizen")
        rule.waitForText("Dünger nachfüllen")
        assertEquals(0, deleteButtons())
        // The later list of server texts holds only the seeded note and the typed one, which shows
        // this blank click stored nothing.
        rule.onNodeWithText("Hinzufügen").performClick() // blank: nothing stored
        rule.type("Neue Notiz", "Licht gewechselt")
        rule.onNodeWithText("Hinzufügen").performClick()
        rule.waitForText("Licht gewechselt")
        // New notes are appended, so the server order is the seeded note, then the new one.
        assertEquals(listOf("Dünger nachfüllen", "Licht gewechselt"), noteTexts())
        assertEquals(1, deleteButtons())
        // Index 0 is the user's own note, because the count above was exactly one.
        rule.onAllNodesWithContentDescription("Notiz löschen")[0].performClick()
        rule.waitForApp { noteTexts() == listOf("Dünger nachfüllen") }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Licht gewechselt").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun adminMayDeleteEveryNote() {
        AppUi.launch("admin", "admin123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Notizen")
        rule.waitForText("Dünger nachfüllen")
        assertEquals(1, deleteButtons())
    }
}
