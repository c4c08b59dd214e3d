/*
 * Builds a ViewModelProvider.Factory that ignores the requested class and returns whatever the
 * given lambda makes from the captured repository.
 */
package com.obnevik.hanfai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnevik.hanfai.data.Repository

/** Fabrikfunktion, um ViewModels mit Repository zu erzeugen. */
fun <VM : ViewModel> repoFactory(
    repository: Repository,
    create: (Repository) -> VM,
): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // The cast is unchecked, because the result of create is never compared with modelClass.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = create(repository) as T
    }
