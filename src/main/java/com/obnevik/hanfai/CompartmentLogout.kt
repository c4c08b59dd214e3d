/*
 * Wraps logout(navController) as a no-argument function object for compartment screens.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class CompartmentLogout(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = logout(navController)
}
