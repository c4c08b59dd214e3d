/*
 * Navigates to plant_detail/<id>; for example, id 12 gives the route plant_detail/12.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class OpenPlantDetail(private val navController: NavHostController) : (Int) -> Unit {
    override operator fun invoke(id: Int) {
        navController.navigate("plant_detail/$id")
    }
}
