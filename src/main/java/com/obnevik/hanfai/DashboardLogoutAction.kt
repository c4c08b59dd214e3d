package com.obnevik.hanfai

import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function0

class DashboardLogoutAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    /**
     * Uses the shared logout helper.
     */
    override fun invoke() {
        logout(navController)
    }
}
