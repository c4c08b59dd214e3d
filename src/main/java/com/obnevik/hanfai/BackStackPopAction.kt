package com.obnevik.hanfai

import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function0

class BackStackPopAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    /**
     * Returns to the previous destination.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
