package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

// Setters of the edit-details dialog's text fields; the change handlers call them with the
// field's state and the new text.

internal fun editDetailsDialogSetAussaat(aussaat: MutableState<String>, value: String) {
    aussaat.value = value
}

internal fun editDetailsDialogSetWachstumsphase(wachstumsphase: MutableState<String>, value: String) {
    wachstumsphase.value = value
}

internal fun editDetailsDialogSetUmluft(umluft: MutableState<String>, value: String) {
    umluft.value = value
}

internal fun editDetailsDialogSetErnte(ernte: MutableState<String>, value: String) {
    ernte.value = value
}
