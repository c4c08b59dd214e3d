/*
 * Seeds an optional update (version code 2, mandatory false, with an apk_url) and checks, as
 * gaertner, that the app shows a dismissable banner instead of the mandatory dialog. Tapping the
 * banner's Update action must start an ACTION_VIEW intent for the APK link. Dismissing the banner
 * must remove it.
 */
package com.obnevik.hanfai

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class UpdateBannerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS}, "app_version": {"version_code": 2, "version_name": "1.1", "mandatory": false,
            "apk_url": "https://updates.example/hanfai-1.1.apk"}}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun optionalUpdateShowsBannerThatOpensTheApkLinkAndCanBeDismissed() {
        AppUi.launch("gaertner", "gruen123")
        // The expected banner text includes its two leading spaces.
        rule.waitForText("  Update verfügbar – bitte hier schauen")
        rule.onNodeWithText("Update erforderlich").assertDoesNotExist()
        rule.onNodeWithText("Update").performClick()
        // nextStartedActivity returns the intent that the tap started, as Robolectric recorded it
        // on the application's shadow.
        val intent = shadowOf(AppUi.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://updates.example/hanfai-1.1.apk", intent.dataString)
        rule.onNodeWithContentDescription("Dismiss").performClick()
        rule.onNodeWithText("  Update verfügbar – bitte hier schauen").assertDoesNotExist()
    }
}
