/*
 * A callback taking a plant id and navigating to that plant's detail route; for example, id 7
 * gives plant_detail/7.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class CompartmentPlantAction(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override fun invoke(pid: Int) {
        navController.navigate(route = "plant_detail/$pid")
    }
}
