/*
 * Leaves the photo detail screen by popping the navigation back stack.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class PhotoDetailBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
