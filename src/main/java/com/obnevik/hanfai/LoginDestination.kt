package com.obnevik.hanfai

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.LoginScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoginDestination(
    private val repository: Repository,
    private val scope: CoroutineScope,
    private val navController: NavHostController,
    private val roleState: MutableState<String?>,
    private val unreadNews: MutableIntState,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        LoginScreen(repository) { loggedInRole ->
            roleState.value = loggedInRole
            scope.launch { refreshUnread(repository, unreadNews) }
            repository.sendTelemetry("app_open", meta = "login")
            navController.navigate("dashboard") { popUpTo("login") { inclusive = true } }
        }
    }
}
