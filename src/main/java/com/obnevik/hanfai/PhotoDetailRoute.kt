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
import com.obnevik.hanfai.ui.PhotoDetailScreen
import kotlin.jvm.functions.Function4

@Suppress("LAMBDA_IS_NOT_LAST_PARAMETER")
class PhotoDetailRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) : Function4<@ParameterName(name = "\$this\$composable") AnimatedContentScope, @ParameterName(name = "entry") NavBackStackEntry, Composer?, Int, Unit> {
    /**
     * Photo detail destination, keyed by a filename argument.
     */
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer?,
        `$changed`: Int,
    ) {
        sourceInformation(composer, "C565@26990L268:App.kt#nkr90j")
        // This is paired with the end check after the screen call.
        if (isTraceInProgress()) {
            traceEventStart(
                480305278,
                `$changed`,
                -1,
                "com.obnevik.hanfai.HanfAppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (App.kt:564)",
            )
        }
        // A missing arguments bundle or filename becomes an empty string, and the screen is still
        // shown with it.
        val filename = it.arguments?.getString("filename") ?: ""
        PhotoDetailScreen(
            repository,
            filename,
            PhotoDetailBackAction(navController),
            PhotoDetailLogoutAction(navController),
            composer,
            8,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
