/*
 * Composable route body that shows GalleryScreen with the shared repository. Both of its callbacks
 * are bound to the same navController: one opens a photo's detail route, the other logs out when
 * unauthorized.
 */
package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.GalleryScreen

class GalleryRoute(
    private val repository: Repository,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        GalleryScreen(
            repository = repository,
            onOpenPhoto = OpenPhotoDetail(navController),
            onUnauthorized = GalleryLogout(navController),
        )
    }
}
