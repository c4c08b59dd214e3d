/*
 * Wraps logout(navController) as a no-argument function object for the gallery screen.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class GalleryLogout(private val navController: NavHostController) : () -> Unit {
    override operator fun invoke() = logout(navController)
}
