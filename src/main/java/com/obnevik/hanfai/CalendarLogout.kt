/*
 * Wraps logout(navController) as a no-argument function object for the calendar screen.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class CalendarLogout(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = logout(navController)
}
