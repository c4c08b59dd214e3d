/*
 * Tests search against two strains, one compartment and one plant. It covers the hint for an empty
 * query, the no-hit message and clearing the field. The upper-case query NORD must match the
 * compartment, the plant and Northern Lights, but not Haze, and a hit must open its screen.
 */
package com.obnevik.hanfai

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
class SearchTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS},
            "strains": [{"id": 1, "name": "Northern Lights", "genetik": "Indica"}, {"id": 2, "name": "Haze", "genetik": "Sativa"}],
            "compartments": [{"id": 1, "name": "Beet Nord", "strain_ids": [1], "details": {"anbaunummer": "GH-7"}}],
            "plants": [{"id": 3, "compartment_id": 1, "name": "Nord-01", "strain_id": 1}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun queryShowsGroupedHitsThatOpenTheirScreens() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Suche")
        rule.waitForText("Tippe, um über Beete, Pflanzen und Sorten zu suchen.")
        rule.type("Suche", "xyz")
        rule.waitForText("Keine Treffer.")
        rule.onNodeWithContentDescription("Suche leeren").performClick()
        rule.waitForText("Tippe, um über Beete, Pflanzen und Sorten zu suchen.")
        // The upper-case query still finds lower-case names, so matching ignores case.
        rule.type("Suche", "NORD")
        rule.waitForText("Nord-01")
        // A compartment hit shows its strains and, after "Nr.", the anbaunummer from its details.
        rule.onNodeWithText("Northern Lights · Nr. GH-7").assertExists()
        rule.onNodeWithText("Sorte: Northern Lights").assertExists()
        // Haze does not contain nord, so its absence shows the results are filtered.
        rule.onNodeWithText("Haze").assertDoesNotExist()
        rule.onNodeWithText("Nord-01").performClick()
        rule.waitForText("Pflanzendetails")
    }
}
