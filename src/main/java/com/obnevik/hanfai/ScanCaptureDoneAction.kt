package com.obnevik.hanfai

import androidx.navigation.NavHostController

class ScanCaptureDoneAction(
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * Closes the scan capture screen and returns to the previous destination.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
