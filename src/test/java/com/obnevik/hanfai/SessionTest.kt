/*
 * Covers login, drawer navigation, logout and a refused stored token, with the server holding only
 * the user list. The tests check the screen and the stored session through AppUi.app's repository
 * and token store. Back behaviour is driven through the activity's back dispatcher, and the tests
 * assert whether the activity is finishing.
 */
package com.obnevik.hanfai

import android.Manifest
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SessionTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start("""{${StubServer.USERS}}""")
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun loginRefusesBlankAndWrongInputThenOpensDashboardWithoutWayBack() {
        // Launched without credentials, the app starts at the login screen and must have requested
        // the notification permission.
        val scenario = AppUi.launch()
        rule.waitForText("Anmelden")
        scenario.onActivity {
            assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(it).lastRequestedPermission.requestedPermissions)
        }
        // Clicking with empty fields gives the prompt. The padded " admin " is later accepted with
        // the right password, so surrounding spaces do not block login.
        rule.onNodeWithText("Anmelden").performClick()
        rule.waitForText("Bitte Benutzername und Passwort eingeben.")
        rule.type("Benutzername", "  admin ")
        rule.type("Passwort", "falsch")
        rule.onNodeWithText("Anmelden").performClick()
        rule.waitForText("Anmeldung fehlgeschlagen: ", substring = true)
        rule.onNode(hasText("Passwort").and(androidx.compose.ui.test.hasSetTextAction()))
            .performTextReplacement("admin123")
        rule.onNodeWithText("Anmelden").performClick()
        rule.waitForText("Live-Werte")
        runBlocking {
            // After login the repository reports the display name Admin and the role admin.
            assertEquals("Admin", AppUi.app.repository.currentUsername())
            assertEquals("admin", AppUi.app.repository.currentRole())
        }
        // The popped login start leaves the dashboard at the bottom; sections replace each other above it.
        for (entry in listOf("Kalender", "Suche", "Galerie")) rule.openDrawerEntry(entry)
        // One back press from the last of three sections returns to the dashboard, showing they
        // replaced each other.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Live-Werte")
        rule.onNodeWithContentDescription("Öffnen").performClick()
        rule.waitForText("Nutzer")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } // closes the drawer
        // With the drawer closed, back on the dashboard finishes the activity, since login is no
        // longer on the stack.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun drawerOpensEverySectionForUsersWithoutTheAdminEntry() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        // linkedMapOf keeps insertion order, so sections are visited in this order and the loop
        // ends on the dashboard.
        val sections = linkedMapOf(
            "Kalender" to "Kommende Termine", "Suche" to "Tippe, um über Beete, Pflanzen und Sorten zu suchen.",
            "Galerie" to "Keine Fotos vorhanden.", "Analysen" to "Noch keine Analysen vorhanden",
            "Hochladen" to "Bild auswählen", "Notizen" to "Keine Notizen vorhanden.",
            "Pflanzen" to "Keine Pflanzen vorhanden.", "Beete" to "Keine Beete vorhanden.",
            "Strains" to "Keine Sorten gefunden.", "News" to "Keine News vorhanden.", "KI-Chat" to "Nachricht",
            "Einstellungen" to "Angemeldet als: gaertner (user)", "Dashboard" to "Live-Werte",
        )
        for ((entry, text) in sections) {
            rule.onNodeWithContentDescription("Öffnen").performClick()
            rule.onNode(hasText(entry).and(hasClickAction())).performClick()
            rule.waitForText(text)
        }
        rule.onNodeWithContentDescription("Öffnen").performClick()
        rule.onNode(hasText("Scannen").and(hasClickAction())).performClick()
        rule.waitForText("QR-Code scannen")
        rule.onNodeWithContentDescription("Öffnen").assertDoesNotExist() // no top bar on scan
        // A user-role account must not see the admin entry Nutzer.
        assertTrue(rule.onAllNodes(hasText("Nutzer")).fetchSemanticsNodes().isEmpty())
        // The server must have received an app_open event and a screen event for strains.
        val telemetry = StubServer.telemetryEvents()
        assertTrue(telemetry.any { it["event"] == "app_open" })
        assertTrue(telemetry.any { it["event"] == "screen" && it["screen"] == "strains" })
    }

    @Test
    fun dashboardLogoutClearsTokenAndShowsLogin() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.onNodeWithContentDescription("Abmelden").performClick()
        rule.waitForText("Anmelden")
        // Logout must remove the stored token, so token() reads null.
        runBlocking { assertNull(AppUi.app.tokenStore.token()) }
    }

    @Test
    fun tokenRefusedByServerReturnsToLoginWithClearedBackStack() {
        // The token is saved before launch, so the app starts with it. Once the server refuses it,
        // the login must be shown with nothing behind it, so one back press finishes the activity.
        runBlocking { AppUi.app.tokenStore.save("abgelaufen", "gaertner", "user") }
        val scenario = androidx.test.core.app.ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText("Anmelden")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
