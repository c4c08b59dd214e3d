package com.obnevik.hanfai

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The README's start command: the stand-in server with stubs/seed.json, then the real MainActivity
 * in Robolectric; prints what the first screen shows. With -Dhanfai.user/-Dhanfai.password it
 * logs in through the login screen and prints the screen that follows.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(File("stubs/seed.json").readText())
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        AppUi.launch()
        rule.waitForText("Anmelden")
        println("=== Erster Bildschirm (${StubServer.baseUrl})\n" + rule.onRoot(useUnmergedTree = true).printToString())
        // Without -Dhanfai.user the run stops after printing the first screen.
        val user = System.getProperty("hanfai.user") ?: return
        rule.type("Benutzername", user)
        // A missing password property leaves the field empty instead of failing.
        rule.type("Passwort", System.getProperty("hanfai.password").orEmpty())
        rule.onNodeWithText("Anmelden").performClick()
        rule.waitForText("Live-Werte")
        // Waits up to 10 s for a " ppm" value so the printed tree holds loaded readings.
        rule.waitUntil(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText(" ppm", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        println("=== Nach der Anmeldung\n" + rule.onRoot(useUnmergedTree = true).printToString())
    }
}
