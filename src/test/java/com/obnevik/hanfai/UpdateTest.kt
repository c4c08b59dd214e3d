/*
 * Covers update handling against a seed that announces version code 3 as mandatory, with its link
 * under update_url. The first test expects a blocking dialog whose button opens the link without
 * closing it. The second sets the installed version to 3 and expects no dialog, no notification
 * and an app_open event carrying that code. The third checks that the app start schedules the
 * update worker and that two runs of it post one notification.
 */
package com.obnevik.hanfai

import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.testing.TestListenableWorkerBuilder
import com.obnevik.hanfai.work.UpdateCheckWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class UpdateTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() = StubServer.start(
            """{${StubServer.USERS}, "app_version": {"version_code": 3, "version_name": "1.2", "mandatory": true,
            "update_url": "https://updates.example/hanfai-1.2.apk"}}""",
        )
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun mandatoryUpdateBlocksEveryScreenAndOpensTheLink() {
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Update erforderlich")
        rule.onNodeWithText("Jetzt updaten").performClick()
        val intent = shadowOf(AppUi.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://updates.example/hanfai-1.2.apk", intent.dataString)
        // The dialog stays after the link opens, so the mandatory update cannot be skipped.
        rule.onNodeWithText("Update erforderlich").assertExists()
    }

    @Test
    fun theInstalledVersionIsNeitherRequiredNorNotifiedAndIsReported() {
        val app = AppUi.app
        // Robolectric's package info is changed before launch so that the app reads 3 as its
        // installed version code.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 3
        AppUi.launch("gaertner", "gruen123")
        rule.waitForText("Live-Werte")
        fun opens() = StubServer.telemetryEvents().filter { it["event"] == "app_open" }
        rule.waitForApp { opens().isNotEmpty() }
        // Moshi reads JSON numbers into Map values as Double, hence 3.0.
        assertEquals(3.0, opens().last()["app_version_code"])
        // The dialog must not appear within three seconds, because waitUntil throws
        // ComposeTimeoutException when its condition stays false.
        assertThrows(ComposeTimeoutException::class.java) {
            rule.waitUntil(3_000) { rule.onAllNodes(hasText("Update erforderlich")).fetchSemanticsNodes().isNotEmpty() }
        }
        // Resetting the notified version code to 0 means that a remembered earlier notification
        // cannot be what keeps the worker quiet.
        runBlocking { app.tokenStore.setNotifiedVersionCode(0) }
        runBlocking { TestListenableWorkerBuilder<UpdateCheckWorker>(app).build().doWork() }
        // No notification is posted, because the installed version equals the announced one.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun startSchedulesTheWorkerWhichNotifiesOncePerVersion() {
        val app = AppUi.app
        // The host runs no manifest providers, so WorkManager is initialised here, then the start runs again.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        app.onCreate()
        val scheduled = WorkManager.getInstance(app).getWorkInfosForUniqueWork("update_check").get()
        // The worker is registered as unique work named update_check and waits in the enqueued
        // state.
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.single().state)
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("app_updates"))
        runBlocking { app.repository.login("gaertner", "gruen123") }
        // Both runs see the same announced version 3, and each must succeed.
        repeat(2) {
            val result = runBlocking { TestListenableWorkerBuilder<UpdateCheckWorker>(app).build().doWork() }
            assertEquals(ListenableWorker.Result.success(), result)
        }
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Only one notification exists after the two runs, so the worker notifies once per
        // version.
        assertEquals(1, manager.allNotifications.size)
        // "android.title" is the key under which a notification keeps its title in extras.
        assertEquals("Update verfügbar", manager.allNotifications[0].extras.getString("android.title"))
    }
}
