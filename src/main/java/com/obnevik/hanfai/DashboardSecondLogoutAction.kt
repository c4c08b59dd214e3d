package com.obnevik.hanfai

import androidx.navigation.NavHostController

class DashboardSecondLogoutAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    /**
     * Does the same as the other dashboard logout action.
     */
    override fun invoke() {
        logout(navController)
    }
}
