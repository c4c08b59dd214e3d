/*
 * Wraps a QR print as a no-argument callback; the label is the compartment name, or "Raum" plus
 * its id when the name is null, then the strains line.
 */
package com.obnevik.hanfai.ui

import android.content.Context
import com.obnevik.hanfai.data.Compartment

class PrintQrAction(private val context: Context, private val qrPayload: String, private val comp: Compartment, private val strainsLine: String) : () -> Unit {

    override fun invoke() {
        printQr(context, qrPayload, "${comp.name ?: "Raum ${comp.id}"} · $strainsLine")
    }
}
