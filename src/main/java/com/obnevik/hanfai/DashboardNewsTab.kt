/*
 * A no-argument callback that calls navigateTab with the fixed route name news.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class DashboardNewsTab(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navigateTab(navController, "news")
    }
}
