/*
 * Wraps logout(navController) as a no-argument function object for the analyses screen.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class AnalysesLogout(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = logout(navController)
}
