/*
 * Immutable gallery screen state; defaults mean idle, no photos, no error.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Photo

data class GalleryUiState(
    val loading: Boolean = false,
    val photos: List<Photo> = emptyList(),
    val error: String? = null,
)
