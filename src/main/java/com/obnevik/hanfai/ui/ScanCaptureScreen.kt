/*
 * Composable screen that takes one photo with the camera, uploads it to the given compartment,
 * then shows the result and leaves. CameraCapture stores the photo URI in capturedUri; the first
 * effect reacts to that URI and starts the upload on the view model. The second effect watches the
 * view model's state, shows a toast and calls onDone once that upload has finished.
 */
package com.obnevik.hanfai.ui

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obnevik.hanfai.data.Repository

@Composable
fun ScanCaptureScreen(
    repository: Repository,
    compartmentId: Int,
    roomName: String,
    onDone: () -> Unit,
    onUnauthorized: () -> Unit
) {
    val context = LocalContext.current
    // The factory builds UploadViewModel around the passed repository; viewModel() calls it only
    // when its owner holds no instance yet.
    val vm: UploadViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                UploadViewModel(repository) as T
        }
    )
    val state by vm.state.collectAsState()
    var capturedUri by remember { mutableStateOf<Uri?>(null) }
    // Guards against a second upload if capturedUri changes again; it is kept by remember, so it
    // resets only when this composable leaves composition.
    var uploadStarted by remember { mutableStateOf(false) }

    // Start the upload once, as soon as a photo has been captured
    LaunchedEffect(capturedUri) {
        capturedUri?.let { uri ->
            if (!uploadStarted) {
                uploadStarted = true
                // Only the context, URI, compartment and unauthorized callback carry data; the
                // other arguments are an empty string and nulls.
                vm.upload(context, uri, compartmentId, "", null, null, null, onUnauthorized)
            }
        }
    }

    // Report the result and leave the screen when the upload has finished
    LaunchedEffect(state.uploading, uploadStarted, state.message) {
        // Without uploadStarted, the idle state before any photo (uploading false) would close the
        // screen at once.
        if (uploadStarted && !state.uploading) {
            // Example: with a blank roomName and compartmentId 7, success shows "Foto zu Raum 7
            // gespeichert".
            val msgToShow = if (state.isError) {
                state.message ?: "Upload fehlgeschlagen"
            } else {
                "Foto zu Raum %s gespeichert".format(roomName.ifBlank { compartmentId.toString() })
            }
            Toast.makeText(context, msgToShow, Toast.LENGTH_SHORT).show()
            onDone()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The camera stays up until a URI arrives; cancelling calls onDone without uploading.
        if (capturedUri == null) {
            CameraCapture(
                onPhotoCaptured = { uri -> capturedUri = uri },
                onCancel = onDone
            )
        } else {
            // Shown from capture until the second effect calls onDone.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
                Spacer(Modifier.height(16.dp))
                Text(
                    text = "Foto wird hochgeladen…",
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
