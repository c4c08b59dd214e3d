package com.obnevik.hanfai

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HanfAppBarContent(
    private val showChrome: Boolean,
    private val currentTitle: String,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val unreadNews: MutableIntState,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Content() {
        if (showChrome) {
            TopAppBar(
                title = { appBarTitle(currentTitle) },
                navigationIcon = {
                    IconButton(onClick = { scope.launch { drawerState.open() } }) {
                        BadgedBox(badge = {
                            if (unreadNews.intValue > 0) {
                                // Counts above nine are shown as "9+"
                                Badge {
                                    Text(if (unreadNews.intValue > 9) "9+" else unreadNews.intValue.toString())
                                }
                            }
                        }) {
                            Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "Öffnen")
                        }
                    }
                },
            )
        }
    }
}

/** Titel der Top-Bar, einzeilig. */
@Composable
fun appBarTitle(title: String) {
    Text(title, maxLines = 1)
}
