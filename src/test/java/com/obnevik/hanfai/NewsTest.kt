/*
 * Tests the news badge and read tracking against three items: a plain one, one with an open_route
 * to the plants section, and one already read by Admin. The server's news_read map is keyed by
 * item id as a string and lists who has read each item. Every read check looks there as well as at
 * the UI.
 */
package com.obnevik.hanfai

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NewsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS}, "news": [
              {"id": 1, "kind": "info", "title": "Wartung", "body": "Pumpe getauscht.", "minutes_ago": 90},
              {"id": 2, "kind": "hinweis", "title": "Pflanzen prüfen", "minutes_ago": 60, "open_route": "plants"},
              {"id": 3, "kind": "info", "title": "Neue Sorte", "minutes_ago": 30, "read_by": ["Admin"]}]}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Maps each news id to the names of the users who marked it read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun readBy() = StubServer.state()["news_read"] as Map<String, List<String>>

    @Test
    fun badgeCountsUnreadAndOpeningNewsFromTheDrawerMarksAllRead() {
        AppUi.launch("gaertner", "gruen123")
        // gaertner has read none of the three items, so the badge shows 3.
        rule.waitForText("3")
        rule.onNodeWithContentDescription("Öffnen").performClick()
        rule.onNode(hasText("News").and(hasClickAction())).performClick()
        rule.waitForText("Wartung")
        // Opening news from the drawer marks every item read for this user, after which the badge
        // text 3 must be gone.
        rule.waitForApp { readBy().values.all { "gaertner" in it } }
        rule.onNodeWithText("3").assertDoesNotExist()
    }

    @Test
    fun itemsAreMarkedReadOneOrAllAndARouteOpensItsSection() {
        AppUi.launch("admin", "admin123")
        rule.waitForText("2") // badge: item 3 is already read by Admin
        rule.waitForText("Neue Sorte")
        rule.onNodeWithText("Neue Sorte").performScrollTo().performClick() // dashboard insight: the newest news
        // The title counts Admin's unread items: 2 of 3.
        rule.waitForText("News (2)")
        rule.onNodeWithText("Wartung").performClick()
        // Tapping one item marks only that one read. Item 2 stays unread until the mark-all button
        // is used.
        rule.waitForApp { "Admin" in readBy()["1"]!! }
        assertEquals(listOf<String>(), readBy()["2"])
        rule.onNodeWithText("Alle gelesen").performClick()
        rule.waitForApp { "Admin" in readBy()["2"]!! }
        // Item 2 has open_route plants, so tapping it opens the plants screen, which is empty in
        // this seed.
        rule.onNodeWithText("Pflanzen prüfen").performClick()
        rule.waitForText("Keine Pflanzen vorhanden.")
    }
}
