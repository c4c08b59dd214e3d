/*
 * Composable route body that shows NotesScreen with the shared repository. It passes a
 * NotesLogout, bound to this route's navController, as the logout callback.
 */
package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.NotesScreen

class NotesRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NotesScreen(
            repository = repository,
            onLogout = NotesLogout(navController),
        )
    }
}
