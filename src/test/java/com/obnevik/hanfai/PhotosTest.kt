/*
 * Covers the gallery, analyses and upload screens. The server holds one compartment, one photo in
 * it, two notes attached to different photo filenames and one analysis of that photo. The gallery
 * test opens the photo and expects only the note whose photo_filename matches. The upload test
 * answers the picker request through the Robolectric activity shadow with a local file, fills the
 * form and then inspects what the server stored for the upload.
 */
package com.obnevik.hanfai

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PhotosTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS},
            "strains": [{"id": 1, "name": "Northern Lights"}],
            "compartments": [{"id": 1, "name": "Beet Nord", "strain_ids": [1]}],
            "photos": [{"filename": "nord_blatt.jpg", "compartment_id": 1, "minutes_ago": 30}],
            "notes": [{"id": 1, "author": "Admin", "text": "Blattspitzen gelb", "photo_filename": "nord_blatt.jpg", "minutes_ago": 20},
                      {"id": 2, "author": "Admin", "text": "Andere Notiz", "photo_filename": "anderes.jpg", "minutes_ago": 10}],
            "analyses": [{"image_path": "/photos/file/nord_blatt.jpg", "compartment_id": 1, "health_score": 7.5,
                          "issues": ["Stickstoffmangel"], "recommendations": ["Düngen"], "minutes_ago": 25}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Logs in and opens one drawer section. Each caller then waits for its own screen content.
     */
    private fun open(entry: String) {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry(entry)
    }

    @Test
    fun galleryOpensPhotoWithItsNotesAndANoteIsAdded() {
        open("Galerie")
        // Waits up to ten seconds for a node described by the photo's filename before clicking it.
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("nord_blatt.jpg")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("nord_blatt.jpg").performClick()
        rule.waitForText("Blattspitzen gelb")
        // "Andere Notiz" is attached to anderes.jpg, so it must not show for nord_blatt.jpg.
        rule.onNodeWithText("Andere Notiz").assertDoesNotExist()
        rule.onNodeWithText("Hinzufügen").performClick() // blank: nothing stored
        rule.type("Notiz", "Nachgedüngt")
        rule.onNodeWithText("Hinzufügen").performClick()
        rule.waitForText("Nachgedüngt")
        @Suppress("UNCHECKED_CAST")
        val notes = StubServer.state()["notes"] as List<Map<String, Any?>>
        assertEquals(listOf("nord_blatt.jpg"), notes.filter { it["text"] == "Nachgedüngt" }.map { it["photo_filename"] })
        // Two seeded notes plus the new one makes 3.
        assertEquals(3, notes.size)
        rule.onNodeWithContentDescription("Zurück").performClick()
        // Back must leave the photo view, so its note text disappears.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Blattspitzen gelb")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun analysesAreListed() {
        open("Analysen")
        rule.waitForText("• Stickstoffmangel")
        // The health score 7.5 is shown with a decimal comma, and the compartment appears by its
        // id, 1.
        rule.onNodeWithText("7,5").assertExists()
        rule.onNodeWithText("• Düngen").assertExists()
        rule.onNodeWithText("Beet: 1").assertExists()
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun pickedImageIsUploadedAndShowsInTheGallery() {
        val scenario = AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("Hochladen")
        rule.waitForText("Bild auswählen")
        rule.onNodeWithText("Bild auswählen").performClick()
        // A five-byte file in the app's cache is returned as the chosen image. Its length comes
        // back below as the upload size 5.0.
        val image = File(AppUi.app.cacheDir, "blatt.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        scenario.onActivity {
            // The button click must have started an ACTION_GET_CONTENT request. Answering it with
            // RESULT_OK and the file URI completes the pick.
            val request = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        }
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Ausgewähltes Bild")).fetchSemanticsNodes().isNotEmpty() }
        // Matches the clickable Hochladen node that has no ancestor with a pane title, so a
        // same-text node under a titled pane is not picked.
        val uploadButton = hasText("Hochladen").and(hasClickAction()).and(hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.PaneTitle)).not())
        rule.onNode(uploadButton).assertIsNotEnabled() // no compartment chosen yet
        // The compartment selector is the Beet-labelled node holding editable text. Choosing Beet
        // Nord makes compartment_id 1.
        rule.onNode(hasText("Beet").and(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))).performClick()
        rule.onNodeWithText("Beet Nord").performClick()
        rule.onNode(hasText("Wachstumsphase (optional)").and(hasSetTextAction())).performTextInput("Blüte")
        rule.onNode(uploadButton).performScrollTo().performClick()
        rule.waitForText("Hochgeladen: ", substring = true)
        // Exactly one upload is expected. Form fields arrive as strings, so the id is compared as
        // "1", while the size is a number.
        val upload = (StubServer.state()["uploads"] as List<Map<String, Any?>>).single()
        val fields = upload["fields"] as Map<String, Any?>
        assertEquals("1", fields["compartment_id"])
        assertEquals("Blüte", fields["growth_stage"])
        assertEquals(5.0, upload["size"])
        rule.onNodeWithText("Hochgeladen: ${upload["filename"]}").assertExists()
        // The file, under the name the server gave it, must then show up in the gallery.
        rule.openDrawerEntry("Galerie")
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasContentDescription(upload["filename"] as String)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
