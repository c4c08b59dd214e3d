/*
 * Navigates to compartment_detail/<id>; for example, id 7 gives the route compartment_detail/7.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class OpenCompartmentDetail(private val navController: NavHostController) : (Int) -> Unit {
    override operator fun invoke(id: Int) {
        navController.navigate("compartment_detail/$id")
    }
}
