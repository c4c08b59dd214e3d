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
import com.obnevik.hanfai.ui.DashboardScreen
import kotlin.jvm.functions.Function4

@Suppress("LAMBDA_IS_NOT_LAST_PARAMETER")
class DashboardRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) : Function4<@ParameterName(name = "\$this\$composable") AnimatedContentScope, @ParameterName(name = "it") NavBackStackEntry, Composer?, Int, Unit> {
    /**
     * Dashboard destination; it ignores the entry's arguments.
     */
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer?,
        `$changed`: Int,
    ) {
        sourceInformation(composer, "C374@17387L478:App.kt#nkr90j")
        if (isTraceInProgress()) {
            traceEventStart(
                536541018,
                `$changed`,
                -1,
                "com.obnevik.hanfai.HanfAppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (App.kt:374)",
            )
        }
        // Two separate logout callbacks are passed, and both end in the same logout call. The tab
        // callbacks each name a fixed route string.
        DashboardScreen(
            repository,
            DashboardLogoutAction(navController),
            DashboardSecondLogoutAction(navController),
            DashboardCalendarTab(navController),
            DashboardAnalysesTab(navController),
            DashboardNewsTab(navController),
            composer,
            8,
            0,
        )
        // This must match the start check above so that trace sections stay balanced.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
