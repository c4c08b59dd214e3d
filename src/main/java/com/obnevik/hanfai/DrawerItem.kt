/*
 * Describes one navigation drawer entry: its target route, text, icon and optional admin and badge
 * flags.
 */
package com.obnevik.hanfai

import androidx.compose.ui.graphics.vector.ImageVector

internal data class DrawerItem(
    val route: String,
    val label: String,
    val icon: ImageVector,
    val adminOnly: Boolean = false,
    val badge: Boolean = false,
)
