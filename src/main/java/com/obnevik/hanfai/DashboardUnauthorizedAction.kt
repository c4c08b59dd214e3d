package com.obnevik.hanfai

import androidx.navigation.NavHostController

class DashboardUnauthorizedAction(
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * Handles a 401 on the dashboard; does the same as the dashboard logout action.
     */
    override fun invoke() {
        logout(navController)
    }
}
