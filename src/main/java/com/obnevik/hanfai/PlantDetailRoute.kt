/*
 * Reads the plant id from the back stack entry's string arguments and shows PlantDetailScreen for
 * that plant. Its back and logout callbacks are bound to this route's navController.
 */
package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.PlantDetailScreen

class PlantDetailRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // If the arguments are missing, the id is absent, or the id text is not an integer (such
        // as "abc"), the route renders nothing instead of the screen.
        val arguments = entry.arguments ?: return
        val idText = arguments.getString("id") ?: return
        // The id arrives as a string, so "42" becomes plantId 42.
        val id = idText.toIntOrNull() ?: return
        PlantDetailScreen(
            repository = repository,
            plantId = id,
            onBack = PlantDetailBack(navController),
            onLogout = PlantDetailLogout(navController),
        )
    }
}
