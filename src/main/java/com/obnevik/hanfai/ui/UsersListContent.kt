/*
 * Fills a lazy list with one row per user from the UI state, where set-password marks that user in
 * pwTarget and delete goes to the view model.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.obnevik.hanfai.data.User

internal class UsersListContent(
    private val state: State<UsersUiState>,
    private val pwTarget: MutableState<User?>,
    private val vm: UsersViewModel,
    private val onUnauthorized: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // State is read each time the list is built, and the item lambdas capture this list.
        val users = state.value.users
        listScope.items(
            count = users.size,
        ) { index ->
            val user = users[index]
            UserRow(
                user = user,
                onSetPassword = remember(user) {
                    {
                        pwTarget.value = user
                    }
                },
                onDelete = {
                    vm.deleteUser(user.username, onUnauthorized)
                },
            )
        }
    }
}
