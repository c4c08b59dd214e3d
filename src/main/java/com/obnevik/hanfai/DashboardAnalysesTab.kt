/*
 * A no-argument callback that calls navigateTab with the fixed route name analyses.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class DashboardAnalysesTab(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navigateTab(navController, "analyses")
    }
}
