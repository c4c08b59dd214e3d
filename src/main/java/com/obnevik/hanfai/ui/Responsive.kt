package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Maximale Inhaltsbreite. */
val ContentMaxWidth = 680.dp

/** Ab dieser Breite gilt ein Screen als "breit". */
val WideScreenThreshold = 600.dp

/** Begrenzt die Inhaltsbreite mittig zentriert. */
@Composable
fun ResponsiveContainer(
    modifier: Modifier = Modifier,
    maxWidth: Dp = ContentMaxWidth,
    content: @Composable (Modifier) -> Unit,
) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // widthIn before fillMaxWidth lets the content fill the width only up to maxWidth. On a
        // 1000dp screen it becomes 680dp, centred by TopCenter; on 400dp it takes the full 400dp.
        // The content has to apply this modifier itself.
        content(Modifier.widthIn(max = maxWidth).fillMaxWidth())
    }
}

/** Übergibt dem Inhalt true, wenn die verfügbare Breite mindestens WideScreenThreshold ist. */
@Composable
fun WideScreen(content: @Composable (isWide: Boolean) -> Unit) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // maxWidth is the incoming width constraint of this box. Exactly 600dp already counts as
        // wide.
        content(maxWidth >= WideScreenThreshold)
    }
}
