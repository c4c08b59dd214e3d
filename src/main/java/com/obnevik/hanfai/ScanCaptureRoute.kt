package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.ScanCaptureScreen

// Shows the scan capture screen only when the back stack entry carries arguments.
class ScanCaptureRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {
    /**
     * Renders the scan capture screen for one back stack entry.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val arguments = entry.arguments
        // With no arguments bundle nothing is drawn at all, not even an empty screen.
        if (arguments != null) {
            // A missing "compId" key reads as 0, because Bundle.getInt defaults to 0.
            val compId = arguments.getInt("compId")
            // A missing name becomes an empty string, so the screen never receives null.
            val name = arguments.getString("name") ?: ""
            ScanCaptureScreen(
                repository = repository,
                compartmentId = compId,
                roomName = name,
                onDone = ScanCaptureDoneAction(navController),
                onUnauthorized = ScanCaptureLogoutAction(navController),
            )
        }
    }
}
