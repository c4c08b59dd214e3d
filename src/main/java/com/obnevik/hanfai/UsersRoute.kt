/*
 * Renders the users screen with the repository and a logout callback; the scope and entry
 * parameters are never read.
 */
package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.UsersScreen

class UsersRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        UsersScreen(repository, UsersLogoutAction(navController))
    }
}
