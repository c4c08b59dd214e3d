/*
 * Drives the strain list against a seed of two strains. As gaertner it opens Strains from the
 * drawer, checks a genetics subtitle, submits an empty form, creates a strain and then filters the
 * list. The filter step expects the strain created before it, so the steps must stay in this
 * order.
 */
package com.obnevik.hanfai

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StrainsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS}, "strains": [
              {"id": 1, "name": "Northern Lights", "genetik": "Indica", "bluetezeit_wochen": 8},
              {"id": 2, "name": "Amnesia Haze", "genetik": "Sativa"}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun filterAndCreate() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Strains")
        rule.waitForText("Northern Lights")
        rule.onNodeWithText("Genetik: Indica").assertExists()
        rule.onNodeWithContentDescription("Sorte anlegen").performClick()
        rule.onNodeWithText("Anlegen").performClick()
        // Pressing Anlegen with an empty name keeps the form open and shows this validation
        // message.
        rule.waitForText("Name darf nicht leer sein.")
        rule.type("Name", "Blue Dream")
        rule.type("Genetik", "Sativa-dominant")
        rule.onNodeWithText("Anlegen").performClick()
        rule.waitForText("Blue Dream")
        // Once the create succeeds the form closes, so its Anlegen button is gone.
        rule.onNodeWithText("Anlegen").assertDoesNotExist()
        rule.type("Name oder Genetik", "sativa")
        // Lower-case "sativa" matches "Sativa" and "Sativa-dominant" regardless of case, which
        // leaves out the Indica strain. The wait covers the list updating after the text input.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Northern Lights")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Amnesia Haze").assertExists()
        rule.onNodeWithText("Blue Dream").assertExists()
    }
}
