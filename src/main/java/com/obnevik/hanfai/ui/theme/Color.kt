package com.obnevik.hanfai.ui.theme

import androidx.compose.ui.graphics.Color

// Akzentfarben der Sensorreihen (Live-Karten und Diagramme), gut unterscheidbar.
val co2Accent = Color(0xFF2E7D32)
val tempAccent = Color(0xFFE65100)
val humidityAccent = Color(0xFF1565C0)
val luxAccent = Color(0xFFF9A825)
val vpdAccent = Color(0xFF6A1B9A)
val soilAccent = Color(0xFF6D4C41)
