/*
 * Tests the user admin screen against a seed of two users and one news item routed to users. The
 * admin test checks each action on both sides: on screen, and in the server's recorded users,
 * which users() reads as a username-to-role map. The second test reaches the users route as
 * gaertner through the news item and expects the admin-only guard.
 */
package com.obnevik.hanfai

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class UsersTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS}, "news": [{"id": 1, "title": "Rollen geändert", "open_route": "users", "minutes_ago": 5}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Suppress("UNCHECKED_CAST")
    private fun users() = (StubServer.state()["users"] as List<Map<String, Any?>>).associate { it["username"] to it["role"] }

    @Test
    fun adminAddsResetsAndDeletesUsers() {
        AppUi.launch("admin", "admin123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Nutzer")
        rule.waitForText("gaertner")
        rule.onNodeWithText("Nutzer anlegen").performClick()
        // An empty form only shows this message, and the server still holds just the two seeded
        // users.
        rule.waitForText("Benutzername und Passwort erforderlich.")
        assertEquals(2, users().size)
        // The padded name is stored as "helga", so the name is trimmed before it is sent.
        rule.type("Benutzername", " helga ")
        rule.type("Passwort", "blatt42")
        // The clickable "Admin" is the role choice, not the seeded user's name in the list.
        rule.onNode(hasText("Admin").and(hasClickAction())).performClick()
        rule.onNodeWithText("Nutzer anlegen").performClick()
        rule.waitForText("helga") // the reload replaces the "angelegt" message, as its comment says
        assertEquals("admin", users()["helga"])
        // Index 2 is the third row, helga after Admin and gaertner. The confirmation text below
        // checks that the right row was used.
        rule.onAllNodesWithContentDescription("Passwort zurücksetzen")[2].performClick()
        rule.onNode(hasText("Neues Passwort").and(hasSetTextAction())).performTextInput("neu123")
        rule.onNodeWithText("Zurücksetzen").performClick()
        rule.waitForText("Passwort zurückgesetzt für helga.")
        // Logging in as helga with the new password exercises the reset on the server. Logging
        // back in as admin afterwards makes the admin session current again before the delete.
        runBlocking { AppUi.app.repository.login("helga", "neu123") }
        runBlocking { AppUi.app.repository.login("admin", "admin123") }
        rule.onAllNodesWithContentDescription("Nutzer löschen")[2].performClick()
        // The test first waits for the server to drop helga, then for the list on screen to
        // follow.
        rule.waitForApp { "helga" !in users() }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("helga").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun nonAdminReachingUsersSeesTheGuard() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Rollen geändert")
        rule.onNodeWithText("Rollen geändert").performScrollTo().performClick() // dashboard insight opens the news
        rule.waitForText("News (1)")
        rule.onNodeWithText("Rollen geändert").performClick() // its route: users
        rule.waitForText("Nutzer ist nur für Admins verfügbar.")
        rule.onNodeWithText("Zurück zum Dashboard").assertExists()
        // Not pressed here: its handler navigates after a DataStore read, and the UI test's effect
        // dispatcher may resume that off the main thread, where NavController refuses to navigate.
    }
}
