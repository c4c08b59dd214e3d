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
import com.obnevik.hanfai.ui.UsersScreen
import kotlin.jvm.functions.Function4

@Suppress("LAMBDA_IS_NOT_LAST_PARAMETER")
class UsersRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) : Function4<@ParameterName(name = "\$this\$composable") AnimatedContentScope, @ParameterName(name = "it") NavBackStackEntry, Composer?, Int, Unit> {
    /**
     * Users destination; it reads no arguments from the entry.
     */
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer?,
        `$changed`: Int,
    ) {
        sourceInformation(composer, "C558@26642L150:App.kt#nkr90j")
        // Tracing is checked separately at start and end; both checks must stay so begin and end
        // stay paired.
        if (isTraceInProgress()) {
            traceEventStart(
                346718367,
                `$changed`,
                -1,
                "com.obnevik.hanfai.HanfAppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (App.kt:558)",
            )
        }
        // The logout callback is a new instance on every recomposition.
        UsersScreen(repository, UsersLogoutAction(navController), composer, 8)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
