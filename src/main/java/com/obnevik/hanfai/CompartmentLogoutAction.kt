/*
 * A no-argument callback that calls logout with its navigation controller on invocation.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class CompartmentLogoutAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        logout(navController)
    }
}
