/*
 * Navigates to photo_detail/<filename>, putting the filename into the route string exactly as
 * given.
 */
package com.obnevik.hanfai

import androidx.navigation.NavHostController

class OpenPhotoDetail(private val navController: NavHostController) : (String) -> Unit {
    override operator fun invoke(filename: String) {
        navController.navigate("photo_detail/$filename")
    }
}
