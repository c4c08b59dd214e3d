/*
 * Tests the QR scan and photo capture flows against two compartments. Both flows answer the camera
 * request through a Robolectric shadow with a QR image rendered from a known payload, so decoding
 * and compartment lookup run on fixed input. Scanning must reject a payload without a room and
 * open the compartment a room payload names. Capturing from a compartment must store the upload
 * for that compartment.
 */
package com.obnevik.hanfai

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obnevik.hanfai.ui.qrBitmap
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class ScanTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS}, "compartments": [
              {"id": 1, "name": "Beet Nord", "strain_ids": []}, {"id": 2, "name": "Beet Süd", "strain_ids": []}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    /** Answers the camera app's request with [payload]'s QR code as the picture. */
    private fun takePicture(scenario: ActivityScenario<MainActivity>, payload: String) = scenario.onActivity {
        // Takes the latest started-for-result request, so it must run after the click that opened
        // the camera. The picture goes back as the data extra.
        val request = shadowOf(it).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", qrBitmap(payload, 200)))
    }

    @Test
    fun scannedLabelOpensItsCompartment() {
        val scenario = AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Scannen")
        rule.onNodeWithText("QR-Code scannen").performClick()
        // A payload without a room key gets the no-code message. room=2 then opens compartment 2,
        // Beet Süd.
        takePicture(scenario, "name=ohne Raum")
        rule.waitForText("Kein Beet-Code erkannt.")
        rule.onNodeWithText("QR-Code scannen").performClick()
        takePicture(scenario, "room=2;name=Beet Süd")
        rule.waitForText("Beetdetails")
        rule.waitForText("Beet Süd")
        rule.onNodeWithContentDescription("Zurück").performClick()
        // From the scan screen, the upload button leads to the image picker screen.
        rule.onNodeWithText("Foto hochladen").performClick()
        rule.waitForText("Bild auswählen")
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun capturedPhotoIsUploadedToTheCompartment() {
        val scenario = AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Beete")
        rule.waitForText("Beet Süd")
        rule.onNodeWithText("Beet Süd").performClick()
        rule.waitForText("Foto aufnehmen")
        // The picture is a QR image of the text Blatt. What counts is that it is saved for
        // compartment 2, which a toast naming the compartment reports.
        rule.onNodeWithText("Foto aufnehmen").performScrollTo().performClick()
        rule.waitForText("Kamera wird geöffnet…")
        takePicture(scenario, "Blatt")
        rule.waitForApp { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Foto zu Raum Beet Süd gespeichert", ShadowToast.getTextOfLatestToast())
        rule.waitForText("Details bearbeiten") // back on the compartment
        // The single upload's compartment_id field arrives as the string "2".
        val upload = (StubServer.state()["uploads"] as List<Map<String, Any?>>).single()
        assertEquals("2", (upload["fields"] as Map<String, Any?>)["compartment_id"])
    }
}
