/*
 * Composable route body that shows PlantsScreen with the shared repository. Selecting a plant
 * navigates to plant_detail/<id>, and logout goes through PlantsLogout; both use the same
 * navController.
 */
package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.PlantsScreen

class PlantsRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        PlantsScreen(
            repository = repository,
            onOpenPlant = OpenPlantDetail(navController),
            onLogout = PlantsLogout(navController),
        )
    }
}
