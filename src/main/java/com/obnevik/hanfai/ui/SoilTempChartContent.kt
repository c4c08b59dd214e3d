/*
 * Shows the soil temperature chart by passing the series' soilTempC values and soilAccent to
 * SensorChart.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.Composable
import com.obnevik.hanfai.data.SensorSeries
import com.obnevik.hanfai.ui.theme.soilAccent

internal class SoilTempChartContent(
    private val series: SensorSeries?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SensorChart(
            data = series?.soilTempC,
            color = soilAccent,
            label = "Bodentemperatur (°C)",
        )
    }
}
