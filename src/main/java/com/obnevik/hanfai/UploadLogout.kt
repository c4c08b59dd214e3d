/*
 * Wraps logout(navController) as a no-argument function object for the upload screen.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class UploadLogout(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = logout(navController)
}
