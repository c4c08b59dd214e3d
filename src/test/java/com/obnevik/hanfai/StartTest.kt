package com.obnevik.hanfai

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS}, "readings": [{"minutes_ago": 3, "co2_ppm": 733, "temp_c": 22.4,
            "rh_pct": 61.5, "lux_lx": 9000, "vpd_kpa": 1.07, "soil_temp_c": 19.6}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun startShowsLoginAndLoginReachesDashboardWithLiveValues() {
        AppUi.launch()
        rule.waitForText("Anmelden")
        rule.type("Benutzername", "gaertner")
        rule.type("Passwort", "gruen123")
        rule.onNodeWithText("Anmelden").performClick()
        rule.waitForText("733,0 ppm")
        // Air temperature 22.4 and soil temperature 19.6 each appear as their own °C value.
        rule.onNodeWithText("22,4 °C").assertExists()
        rule.onNodeWithText("19,6 °C").assertExists()
    }
}
