/*
 * A no-argument callback that calls logout with its navigation controller.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class UsersLogoutAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        logout(navController)
    }
}
