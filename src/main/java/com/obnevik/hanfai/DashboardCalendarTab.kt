/*
 * A no-argument callback that calls navigateTab with the fixed route name calendar.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class DashboardCalendarTab(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navigateTab(navController, "calendar")
    }
}
