/*
 * Renders the compartment detail screen for one back stack entry. It reads the compartment id from
 * the string argument id and wires each of the screen's callbacks to a navigation action built on
 * the same controller.
 */
package com.obnevik.hanfai

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.CompartmentDetailScreen

class CompartmentRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Nothing is shown when the "id" argument is missing or not a number.
        val idArg = entry.arguments?.getString("id")
        if (idArg != null) {
            // Text such as 12a yields null here rather than throwing.
            val id = idArg.toIntOrNull()
            if (id != null) {
                // The trailing lambda opens scan capture with the room name URL-encoded, so
                // characters such as an ampersand cannot break the query; compartment 3 named A&B
                // gives scan_capture/3?name=A%26B.
                CompartmentDetailScreen(
                    repository,
                    id,
                    CompartmentBackAction(navController),
                    CompartmentPlantAction(navController),
                    CompartmentLogoutAction(navController),
                ) { cid, name -> navController.navigate("scan_capture/$cid?name=${Uri.encode(name)}") }
            }
        }
    }
}
