/*
 * Drives the chat screen end to end against a server seeded only with the user list. It logs in,
 * opens the chat from the drawer and sends two messages. It then reads back the requests the
 * server recorded. The second request must carry the first exchange as its history: the user
 * message, then the assistant reply.
 */
package com.obnevik.hanfai

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChatTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start("""{${StubServer.USERS}}""")
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Suppress("UNCHECKED_CAST")
    @Test
    fun secondMessageCarriesTheFirstExchangeAsHistory() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        rule.openDrawerEntry("KI-Chat")
        // The blank click is checked later: only two chats reached the server, so this click sent
        // nothing.
        rule.onNodeWithContentDescription("Senden").performClick() // blank: nothing is sent
        rule.type("Nachricht", "Wie feucht?")
        rule.onNodeWithContentDescription("Senden").performClick()
        // The reply echoes the history size it received: 0 for the first message, 2 (one question,
        // one answer) for the second.
        rule.waitForText("Antwort auf \"Wie feucht?\" (bisher 0 Nachrichten im Verlauf).")
        rule.type("Nachricht", "Und warm?")
        rule.onNodeWithContentDescription("Senden").performClick()
        rule.waitForText("Antwort auf \"Und warm?\" (bisher 2 Nachrichten im Verlauf).")
        rule.onNodeWithContentDescription("Senden").assertExists()
        val chats = StubServer.state()["chats"] as List<Map<String, Any?>>
        assertEquals(2, chats.size)
        val history = (chats[1]["request"] as Map<String, Any?>)["history"] as List<Map<String, Any?>>
        assertEquals(listOf("user", "assistant"), history.map { it["role"] })
        assertEquals("Wie feucht?", history[0]["content"])
    }
}
