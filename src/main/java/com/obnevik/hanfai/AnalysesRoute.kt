/*
 * Composable route body that shows AnalysesScreen with the shared repository. It passes an
 * AnalysesLogout, bound to this route's navController, as the unauthorized callback.
 */
package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.AnalysesScreen

class AnalysesRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AnalysesScreen(
            repository = repository,
            onUnauthorized = AnalysesLogout(navController),
        )
    }
}
