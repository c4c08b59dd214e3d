/*
 * Shows the photos served through a Repository as a grid, with a refresh action in the top bar.
 * GalleryScreen gets a GalleryViewModel tied to the given repository, collects its state, and asks
 * it to load once on entry and again on each refresh tap, passing onUnauthorized along each time.
 * Each photo becomes a PhotoCell that fetches its absolute URL through an image loader built from
 * the repository's token store. The filename extension decides both a cell's description and
 * whether tapping it calls onOpenPhoto.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.obnevik.hanfai.data.Network
import com.obnevik.hanfai.data.Photo
import com.obnevik.hanfai.data.Repository

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryScreen(
    repository: Repository,
    onOpenPhoto: (String) -> Unit,
    onUnauthorized: () -> Unit,
) {
    // The factory is used only when this owner has no GalleryViewModel yet. Later recompositions
    // get the existing instance, so a different repository passed in afterwards does not reach it.
    val vm: GalleryViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                GalleryViewModel(repository) as T
        },
    )
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    // Every cell shares this loader, so each image request goes through the one built with the
    // repository's token store.
    val imageLoader = Network.imageLoader(context, repository.tokenStore)

    // Keyed on Unit, this runs once while the screen stays in composition, not on every
    // recomposition. Any later reload comes only from the refresh button.
    LaunchedEffect(Unit) { vm.load(onUnauthorized) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Galerie") },
                actions = {
                    TextButton(onClick = { vm.load(onUnauthorized) }) { Text("Aktualisieren") }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            if (state.loading) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            state.error?.let { msg ->
                Text(msg, modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
            }
            // The empty message needs all three conditions. A finished load with zero photos shows
            // it, while a failed load with zero photos shows only the error text above.
            if (!state.loading && state.photos.isEmpty() && state.error == null) {
                Text("Keine Fotos vorhanden.", modifier = Modifier.padding(16.dp))
            }
            // Adaptive fits as many columns of at least 120dp as the width allows. For example,
            // 300dp of space gives 2 columns of 150dp each.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(120.dp),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(8.dp),
            ) {
                items(state.photos) { photo ->
                    PhotoCell(
                        photo = photo,
                        loader = imageLoader,
                        onOpenPhoto = onOpenPhoto,
                    )
                }
            }
        }
    }
}

@Composable
private fun PhotoCell(
    photo: Photo,
    loader: ImageLoader,
    onOpenPhoto: (String) -> Unit,
) {
    val context = LocalContext.current
    val fullUrl = Network.absoluteUrl(photo.url)
    val filename = photo.filename()
    // Remembering keyed on filename and onOpenPhoto keeps the same lambda until either changes.
    // The null check inside matches the clickable's enabled flag, so a photo without a filename is
    // never passed on.
    val clickHandler = remember(filename, onOpenPhoto) {
        { if (filename != null) onOpenPhoto(filename) }
    }
    // aspectRatio(1f) with Crop makes every cell a square, cutting off whatever part of the image
    // does not fit.
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(fullUrl)
            .crossfade(true)
            .build(),
        contentDescription = filename,
        imageLoader = loader,
        modifier = Modifier
            .padding(4.dp)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .clickable(enabled = filename != null, onClick = clickHandler),
        contentScale = ContentScale.Crop,
    )
}

// Last path segment of the url, falling back to the path; null if both are missing or blank.
fun Photo.filename(): String? =
    url?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
        ?: path?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
