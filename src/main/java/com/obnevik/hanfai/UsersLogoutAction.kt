package com.obnevik.hanfai

import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function0

class UsersLogoutAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    /**
     * Logging out goes through the shared logout helper.
     */
    override fun invoke() {
        logout(navController)
    }
}
