/*
 * Renders the photo detail screen for one back stack entry, using the filename argument plus back
 * and logout callbacks that share one controller.
 */
package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.PhotoDetailScreen

class PhotoDetailRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing filename or missing arguments bundle becomes an empty string, so the screen
        // still renders instead of showing nothing.
        val filename = entry.arguments?.getString("filename") ?: ""
        PhotoDetailScreen(
            repository,
            filename,
            PhotoDetailBackAction(navController),
            PhotoDetailLogoutAction(navController),
        )
    }
}
