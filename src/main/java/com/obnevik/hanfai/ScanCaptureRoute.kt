package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.ScanCaptureScreen
import kotlin.jvm.functions.Function4

// Shows the scan capture screen only when the back stack entry carries arguments.
@Suppress("LAMBDA_IS_NOT_LAST_PARAMETER")
class ScanCaptureRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) : Function4<@ParameterName(name = "\$this\$composable") AnimatedContentScope, @ParameterName(name = "entry") NavBackStackEntry, Composer?, Int, Unit> {
    /**
     * Renders the scan capture screen for one back stack entry and passes the composer and change
     * flags straight through.
     */
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer?,
        `$changed`: Int,
    ) {
        sourceInformation(composer, "C549@26215L345:App.kt#nkr90j")
        // The end check below mirrors this one, so every started trace section is also closed.
        if (isTraceInProgress()) {
            traceEventStart(
                213131456,
                `$changed`,
                -1,
                "com.obnevik.hanfai.HanfAppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (App.kt:547)",
            )
        }
        val it = entry.arguments
        // With no arguments bundle nothing is drawn at all, not even an empty screen.
        if (it != null) {
            // A missing "compId" key reads as 0, because Bundle.getInt defaults to 0.
            val compId = it.getInt("compId")
            // A missing name becomes an empty string, so the screen never receives null.
            val name = entry.arguments?.getString("name") ?: ""
            ScanCaptureScreen(
                repository = repository,
                compartmentId = compId,
                compartmentName = name,
                onBack = ScanCaptureBackAction(navController),
                onCommissioned = ScanCaptureDoneAction(navController),
                composer,
                8,
            )
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
