/*
 * Loads compartments and strains, and uploads a photo from a content Uri, reporting progress,
 * results and German user messages through one state flow. Each public method sets its busy flag
 * at once, then does its work in viewModelScope and clears the flag on success or failure. When a
 * failure is unauthorized, the method calls the caller's callback and leaves the state unchanged.
 * An upload copies the Uri's content to a cache file on the IO dispatcher, sends it through the
 * repository, deletes the copy, then sends telemetry.
 */
package com.obnevik.hanfai.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.isUnauthorized
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadViewModel(private val repo: Repository) : ViewModel() {
    private val _state = MutableStateFlow(UploadUiState())
    val state: StateFlow<UploadUiState> = _state.asStateFlow()

    fun loadCompartments(onUnauthorized: () -> Unit) {
        _state.value = _state.value.copy(loading = true)
        viewModelScope.launch {
            runCatching {
                val comps = repo.compartments()
                // Strains with a null name sort as an empty string, so they come first.
                val strains = repo.strains().sortedBy { s -> s.name ?: "" }
                _state.value = _state.value.copy(compartments = comps, strains = strains, loading = false)
            }.onFailure {
                // In this branch loading stays true, because only the callback runs.
                if (it.isUnauthorized()) onUnauthorized()
                else _state.value = _state.value.copy(
                    loading = false,
                    message = "Abteile konnten nicht geladen werden: ${it.message}",
                    isError = true,
                )
            }
        }
    }

    fun upload(
        context: Context,
        uri: Uri,
        compartmentId: Int,
        userText: String?,
        strainId: Int?,
        healthScore: Int?,
        growthStage: String?,
        onUnauthorized: () -> Unit,
    ) {
        // Clearing the old message makes the next message shown belong to this upload.
        _state.value = _state.value.copy(uploading = true, message = null, isError = false)
        viewModelScope.launch {
            runCatching {
                val file = withContext(Dispatchers.IO) { copyToCache(context, uri) }
                val r = try {
                    repo.uploadPhoto(file, compartmentId, userText, strainId, healthScore, growthStage)
                } finally {
                    // The finally deletes the cache copy whether the upload returns or throws.
                    file.delete()
                }
                // This runs only after the upload returns; if it throws, the fold takes the
                // onFailure branch.
                repo.sendTelemetry("photo_upload")
                r
            }.fold(
                onSuccess = {
                    _state.value = _state.value.copy(
                        uploading = false,
                        message = "Hochgeladen: ${it.filename ?: "ok"}",
                        isError = false,
                    )
                },
                onFailure = {
                    if (it.isUnauthorized()) onUnauthorized()
                    else _state.value = _state.value.copy(
                        uploading = false,
                        message = "Upload fehlgeschlagen: ${it.message}",
                        isError = true,
                    )
                },
            )
        }
    }

    /** Kopiert den Inhalt der Uri in eine Cache-Datei; die Dateiendung kommt aus dem MIME-Typ. */
    private fun copyToCache(context: Context, uri: Uri): File {
        val resolver = context.contentResolver
        val mime = resolver.getType(uri)
        // For example, "image/png" gives "png" and "image/jpeg" gives "jpeg"; a null MIME type or
        // a blank subtype gives "jpg".
        val ext = mime?.substringAfterLast('/')?.ifBlank { null } ?: "jpg"
        val out = File(context.cacheDir, "upload_${System.currentTimeMillis()}.$ext")
        resolver.openInputStream(uri).use { ins ->
            require(ins != null) { "Bild konnte nicht gelesen werden" }
            FileOutputStream(out).use { os -> ins.copyTo(os) }
        }
        return out
    }
}
