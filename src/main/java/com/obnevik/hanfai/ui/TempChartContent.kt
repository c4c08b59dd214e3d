/*
 * Shows the temperature chart by passing the series' tempC values and tempAccent to SensorChart,
 * in °C.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.Composable
import com.obnevik.hanfai.data.SensorSeries
import com.obnevik.hanfai.ui.theme.tempAccent

internal class TempChartContent(
    private val series: SensorSeries?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SensorChart(
            data = series?.tempC,
            color = tempAccent,
            label = "Temperatur (°C)",
        )
    }
}
