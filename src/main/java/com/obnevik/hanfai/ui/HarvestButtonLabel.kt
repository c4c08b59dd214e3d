package com.obnevik.hanfai.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of the harvest button: "Geerntet" once the plant is harvested, otherwise "Ernten".
 */
@Composable
internal fun HarvestButtonLabel(harvested: Boolean) {
    Text(if (harvested) "Geerntet" else "Ernten")
}
