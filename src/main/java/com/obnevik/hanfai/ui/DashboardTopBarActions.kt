/*
 * Renders two top-bar icon buttons for the dashboard: refresh and logout. Refresh hands the work
 * to the view model and passes onUnauthorized along with it. Logout first calls the repository and
 * only then runs onLogout.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.obnevik.hanfai.data.Repository
import kotlinx.coroutines.runBlocking

internal class DashboardTopBarActions(
    private val vm: DashboardViewModel,
    private val onUnauthorized: () -> Unit,
    private val onLogout: () -> Unit,
    private val repository: Repository,
) {
    @Composable
    operator fun invoke(
        rowScope: RowScope,
    ) {
        IconButton(
            onClick = { vm.refresh(onUnauthorized) },
            content = RefreshButtonContent,
        )
        IconButton(
            onClick = {
                // Finish the logout before leaving the screen.
                runBlocking { repository.logout() }
                onLogout()
            },
            content = LogoutButtonContent,
        )
    }
}
