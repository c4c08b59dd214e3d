/*
 * Wraps logout(navController) as a no-argument function object for the notes screen.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class NotesLogout(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = logout(navController)
}
