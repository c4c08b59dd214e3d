/*
 * Wraps logout(navController) as a no-argument function object for the plants screen.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class PlantsLogout(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = logout(navController)
}
