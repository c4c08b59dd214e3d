package com.obnevik.hanfai

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking

/** Starts the app as it is joined: HanfApp's repository, the real MainActivity, the stand-in server. */
object AppUi {
    val app: HanfApp get() = ApplicationProvider.getApplicationContext()

    /** Launches MainActivity, logged in through the app's repository when [user] is given. */
    fun launch(user: String? = null, password: String? = null): ActivityScenario<MainActivity> {
        runBlocking {
            app.repository.logout()
            if (user != null) app.repository.login(user, password!!)
        }
        return ActivityScenario.launch(MainActivity::class.java)
    }
}

/** Waits (network calls run off the main thread) until a node with [text] exists. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) {
    try {
        waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        throw AssertionError("'$text' not shown; screen:\n" + onAllNodes(androidx.compose.ui.test.isRoot()).printToString(Int.MAX_VALUE), e)
    }
}

/**
 * Waits until [condition] (on the server's data, a toast) holds; the main looper is run between
 * the checks, so the app's coroutines that resume there make progress.
 */
fun ComposeTestRule.waitForApp(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

/** Types into the text field labelled [label]. */
fun ComposeTestRule.type(label: String, text: String) {
    onNode(hasText(label).and(androidx.compose.ui.test.hasSetTextAction())).performTextInput(text)
}

/** Opens the drawer and picks [entry]. */
fun ComposeTestRule.openDrawerEntry(entry: String) {
    onNodeWithContentDescriptionFirst("Öffnen").performClick()
    waitForText(entry)
    onAllNodes(hasText(entry)).onFirst().performClick()
    waitForIdle()
}

private fun ComposeTestRule.onNodeWithContentDescriptionFirst(description: String) =
    onAllNodes(androidx.compose.ui.test.hasContentDescription(description)).onFirst()

private fun androidx.compose.ui.test.SemanticsNodeInteractionCollection.onFirst() = this[0]
