package com.obnevik.hanfai.ui

import androidx.compose.runtime.Composable
import com.obnevik.hanfai.data.SensorSeries
import com.obnevik.hanfai.ui.theme.co2Accent

/** Chart content for the CO2 [SensorChart]; shows no values while [series] is null. */
internal class Co2ChartContent(private val series: SensorSeries?) : @Composable () -> Unit {
    /**
     * Marked composable because SensorChart is, so invoke is only callable from within a
     * composition.
     */
    @Composable
    override fun invoke() {
        // A null series yields null values rather than an empty list, leaving SensorChart to
        // handle absence.
        SensorChart(
            data = series?.co2Ppm,
            color = co2Accent,
            label = "CO₂ (ppm)",
        )
    }
}
