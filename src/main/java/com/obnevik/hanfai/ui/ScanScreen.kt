package com.obnevik.hanfai.ui

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.parseRoomId

/**
 * Liest das QR-Etikett eines Beets: die Kamera liefert ein Bild, ZXing dekodiert den Text, und
 * ein Payload mit `room=N` öffnet Beet N.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanScreen(
    repository: Repository,
    onOpenCompartment: (Int) -> Unit,
    onOpenPlant: (Int) -> Unit,
    onOpenUpload: () -> Unit,
    onLogout: () -> Unit,
) {
    var message by remember { mutableStateOf<String?>(null) }
    // A cancelled camera (null bitmap) leaves the screen as it was.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            val payload = decodeQr(bitmap)
            val roomId = payload?.let { parseRoomId(it) }
            when {
                payload == null -> message = "Kein QR-Code erkannt."
                roomId == null -> message = "Kein Beet-Code erkannt."
                else -> {
                    message = null
                    onOpenCompartment(roomId)
                }
            }
        }
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Scannen") }) }) { padding ->
        ResponsiveContainer(modifier = Modifier.padding(padding)) { contentWidth ->
            Column(contentWidth.padding(16.dp)) {
                Button(onClick = { launcher.launch(null) }, modifier = Modifier.fillMaxWidth()) {
                    Text("QR-Code scannen")
                }
                message?.let {
                    Spacer(Modifier.height(12.dp))
                    Text(it)
                }
                Spacer(Modifier.height(12.dp))
                OutlinedButton(onClick = onOpenUpload, modifier = Modifier.fillMaxWidth()) {
                    Text("Foto hochladen")
                }
            }
        }
    }
}

/** Dekodiert einen QR-Code im Bild; null, wenn keiner gefunden wird. */
internal fun decodeQr(bitmap: Bitmap): String? {
    val width = bitmap.width
    val height = bitmap.height
    val pixels = IntArray(width * height)
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
    val source = RGBLuminanceSource(width, height, pixels)
    val hints = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.TRY_HARDER to true,
    )
    return try {
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
    } catch (e: ReaderException) {
        null
    }
}
