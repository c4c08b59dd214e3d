package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obnevik.hanfai.data.Repository

/** Suche über Beete, Pflanzen und Sorten; die Daten werden einmal geladen und lokal gefiltert. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(
    repository: Repository,
    onOpenCompartment: (Int) -> Unit,
    onOpenPlant: (Int) -> Unit,
    onOpenStrains: (String) -> Unit,
    onLogout: () -> Unit,
) {
    val vm: SearchViewModel = viewModel(factory = repoFactory(repository) { SearchViewModel(it) })
    val state = vm.state.collectAsState()

    LaunchedEffect(Unit) { vm.load(onLogout) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Suche") }) },
    ) { padding ->
        ResponsiveContainer(
            modifier = Modifier.padding(padding),
            content = { SearchScreenContent(state, vm, onOpenCompartment, onOpenPlant, onOpenStrains)(it) },
        )
    }
}
