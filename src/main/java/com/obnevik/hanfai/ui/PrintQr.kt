package com.obnevik.hanfai.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.print.PrintHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

private const val QR_SIZE = 512
private const val LABEL_HEIGHT = 80

/** QR code of [payload] as a black-on-white bitmap, [size] pixels square. */
fun qrBitmap(payload: String, size: Int = QR_SIZE): Bitmap {
    val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size)
    val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/**
 * Prints a label: the QR code of [payload] with [label] as a text line below it, through the
 * system print dialog.
 */
fun printQr(context: Context, payload: String, label: String) {
    val qr = qrBitmap(payload)
    val bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE + LABEL_HEIGHT, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(qr, 0f, 0f, null)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 28f
        textAlign = Paint.Align.CENTER
    }
    canvas.drawText(label, QR_SIZE / 2f, QR_SIZE + LABEL_HEIGHT / 2f + 10f, paint)
    PrintHelper(context).apply { scaleMode = PrintHelper.SCALE_MODE_FIT }.printBitmap("QR $label", bitmap)
}
