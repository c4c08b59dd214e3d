package com.obnevik.hanfai.ui

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import java.io.File
import java.io.FileOutputStream

/**
 * Nimmt ein Foto mit der Kamera-App des Geräts auf (TakePicturePreview), speichert das Bild als
 * JPEG im Cache und reicht dessen Uri weiter; ohne Bild wird [onCancel] aufgerufen.
 */
@Composable
fun CameraCapture(
    onPhotoCaptured: (Uri) -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap == null) {
            onCancel()
        } else {
            val file = File(context.cacheDir, "capture_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { os -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os) }
            onPhotoCaptured(Uri.fromFile(file))
        }
    }
    // Keyed on Unit, so the camera opens once when the screen is entered.
    LaunchedEffect(Unit) { launcher.launch(null) }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("Kamera wird geöffnet…")
    }
}
