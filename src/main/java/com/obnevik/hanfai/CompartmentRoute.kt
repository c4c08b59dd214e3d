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
import com.obnevik.hanfai.ui.CompartmentDetailScreen
import kotlin.jvm.functions.Function4

@Suppress("LAMBDA_IS_NOT_LAST_PARAMETER")
class CompartmentRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) : Function4<@ParameterName(name = "\$this\$composable") AnimatedContentScope, @ParameterName(name = "entry") NavBackStackEntry, Composer?, Int, Unit> {
    /**
     * Compartment detail destination; the id arrives as a string and is parsed here.
     */
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer?,
        `$changed`: Int,
    ) {
        sourceInformation(composer, "C574@27470L377:App.kt#nkr90j")
        if (isTraceInProgress()) {
            traceEventStart(
                613892189,
                `$changed`,
                -1,
                "com.obnevik.hanfai.HanfAppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (App.kt:573)",
            )
        }
        // Nothing is shown when the "id" argument is missing or not a number.
        val idArg = it.arguments?.getString("id")
        if (idArg != null) {
            // For example, "5" parses to 5, while "5a" or "" gives null.
            val id = idArg.toIntOrNull()
            if (id != null) {
                CompartmentDetailScreen(
                    repository,
                    id,
                    CompartmentBackAction(navController),
                    CompartmentPlantAction(navController),
                    CompartmentLogoutAction(navController),
                    composer,
                    8,
                )
            }
        }
        // Runs whether or not the screen was shown, which keeps the trace balanced.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
