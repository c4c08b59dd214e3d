/*
 * Checks the dashboard against two readings, 600 and 2000 minutes old, one news item, one
 * compartment and no analyses. The first test walks the range chips. With the default 24 h only
 * the newer reading falls in range. With 6h neither does, and the empty text appears six times.
 * With 7d the readings show again. The other tests cover a range change made after the stored
 * token is swapped for one the server does not know, and the insights header falling back to news.
 */
package com.obnevik.hanfai

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS},
            "readings": [
              {"minutes_ago": 600, "co2_ppm": 640, "temp_c": 23.1, "rh_pct": 55.5, "lux_lx": 8000, "vpd_kpa": 1.15, "soil_temp_c": 18.2},
              {"minutes_ago": 2000, "co2_ppm": 600, "temp_c": 21.0, "rh_pct": 60.0, "lux_lx": 0, "vpd_kpa": 0.9, "soil_temp_c": 17.0}],
            "news": [{"id": 1, "kind": "info", "title": "Neue Sensoren", "body": "Beet 2 misst jetzt auch den Boden.", "minutes_ago": 30}],
            "compartments": [{"id": 1, "name": "Beet Nord", "aktiv_seit": "2026-11-01", "strain_ids": []}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Counts the matching nodes, so it can be compared with zero without failing when none exist.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    @Test
    fun liveValuesChartsRangesInsightsAndCalendar() {
        AppUi.launch("gaertner", "gruen123")
        // Values are shown with a decimal comma: 640 ppm from the 600-minute reading appears as
        // 640,0.
        rule.waitForText("640,0 ppm")
        rule.onNodeWithText("18,2 °C").assertExists()
        // 24 h: the reading of 10 h ago; the soil chart is fed from the bodenfeuchte series.
        rule.onNodeWithText("Bodentemperatur (°C): 18,2").assertExists()
        rule.onNodeWithText("6h").performClick()
        rule.waitUntil(10_000) { shown("Keine Daten") == 6 }
        rule.onNodeWithText("7d").performClick()
        rule.waitForText("CO₂ (ppm): 640,0")
        assertEquals(0, shown("Keine Daten"))
        // No analyses: the newest news stands in, and opens the news.
        rule.onNodeWithText("Neue Sensoren").assertExists()
        rule.onNodeWithText("Beet Nord").performScrollTo().performClick()
        rule.waitForText("Kommende Termine")
    }

    @Test
    fun rangeChangeWithAnExpiredSessionReturnsToLogin() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("640,0 ppm")
        // Saving a token the server does not know means the request triggered by the range change
        // goes out with it, and the app must then show the login.
        runBlocking { AppUi.app.tokenStore.save("abgelaufen", "gaertner", "user") }
        rule.onNodeWithText("6h").performClick()
        rule.waitForText("Anmelden")
    }

    @Test
    fun insightsHeaderOpensNewsWhenThereAreNoAnalyses() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Neue Sensoren")
        // With no analyses, the header leads to the news screen, recognised by its mark-all
        // button.
        rule.onNodeWithText("Letzte Erkenntnisse").performScrollTo().performClick()
        rule.waitForText("Alle gelesen")
    }
}
