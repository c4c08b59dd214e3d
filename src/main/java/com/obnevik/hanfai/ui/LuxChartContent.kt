/*
 * Shows the light chart by passing the series' luxLx values and luxAccent to SensorChart, labelled
 * in lux.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.Composable
import com.obnevik.hanfai.data.SensorSeries
import com.obnevik.hanfai.ui.theme.luxAccent

internal class LuxChartContent(
    private val series: SensorSeries?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SensorChart(
            data = series?.luxLx,
            color = luxAccent,
            label = "Licht (lx)",
        )
    }
}
