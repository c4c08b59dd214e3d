/*
 * Renders the dashboard screen for a back stack entry without reading the entry or scope. Every
 * callback it passes wraps the same navigation controller.
 */
package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.DashboardScreen

class DashboardRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The callbacks are passed by position, so their order matters: logout, unauthorized, then
        // the calendar, analyses and news tabs.
        DashboardScreen(
            repository,
            DashboardLogoutAction(navController),
            DashboardUnauthorizedAction(navController),
            DashboardCalendarTab(navController),
            DashboardAnalysesTab(navController),
            DashboardNewsTab(navController),
        )
    }
}
