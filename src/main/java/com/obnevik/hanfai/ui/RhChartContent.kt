/*
 * Shows the relative humidity chart by passing the series' rhPct values and humidityAccent to
 * SensorChart.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.Composable
import com.obnevik.hanfai.data.SensorSeries
import com.obnevik.hanfai.ui.theme.humidityAccent

internal class RhChartContent(
    private val series: SensorSeries?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SensorChart(
            data = series?.rhPct,
            color = humidityAccent,
            label = "rel. Feuchte (%)",
        )
    }
}
