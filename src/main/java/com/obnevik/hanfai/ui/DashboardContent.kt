/*
 * Builds the dashboard body as a composable lambda that lays out one vertically scrolling column:
 * loading and error banners, live value cards, a history range selector with six sensor charts, an
 * insights section and a calendar section. Every value shown is read from the shared
 * DashboardUiState on each recomposition. The six BringIntoViewRequester parameters link each live
 * card to its chart card, so a tap launches a scroll in the given coroutine scope.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns a lambda instead of emitting UI directly, so the caller supplies the modifier the column
 * starts from. Each requester is used twice: once in a live card click and once attached to the
 * matching chart card below.
 */
@Composable
internal fun DashboardContent(
	state: State<DashboardUiState>,
	vm: DashboardViewModel,
	scope: CoroutineScope,
	co2Req: BringIntoViewRequester, tempReq: BringIntoViewRequester,
	rhReq: BringIntoViewRequester, luxReq: BringIntoViewRequester,
	vpdReq: BringIntoViewRequester, soilReq: BringIntoViewRequester,
	onOpenAnalyses: () -> Unit,
	onOpenNews: () -> Unit,
	onOpenCalendar: () -> Unit,
	onUnauthorized: () -> Unit,
): @Composable (Modifier) -> Unit = { contentWidth ->
	Column(
		modifier = contentWidth
			.verticalScroll(rememberScrollState())
			.padding(horizontal = 16.dp, vertical = 12.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		// The bar only appears while loading is true. The sections below still render from the
		// current state.
		if (state.value.loading) {
			LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
			Spacer(Modifier.height(8.dp))
		}
		// The error text only appears when error is non-null. It is shown above the content and
		// does not replace it.
		state.value.error?.let { err ->
			Text(err, color = MaterialTheme.colorScheme.error)
			Spacer(Modifier.height(8.dp))
		}
		SectionHeader("Live-Werte", Icons.Filled.MonitorHeart)
		// Tapping a live card scrolls its chart into view
		LiveCards(
			live = state.value.live,
			co2Click = { scope.launch { co2Req.bringIntoView() } },
			tempClick = { scope.launch { tempReq.bringIntoView() } },
			humidityClick = { scope.launch { rhReq.bringIntoView() } },
			luxClick = { scope.launch { luxReq.bringIntoView() } },
			vpdClick = { scope.launch { vpdReq.bringIntoView() } },
			soilClick = { scope.launch { soilReq.bringIntoView() } },
		)
		Spacer(Modifier.height(20.dp))
		HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
		Spacer(Modifier.height(16.dp))

		SectionHeader("Verlauf", Icons.Filled.ShowChart)
		Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
			// Ranges are given in hours: 6, 24, and 24 * 7 = 168 for seven days. Each chip also
			// receives the current hours alongside its own value. Each gets its own SetHours built
			// from the view model and the unauthorized callback.
			RangeChip("6h", 6, state.value.hours, SetHours(vm, onUnauthorized))
			RangeChip("24h", 24, state.value.hours, SetHours(vm, onUnauthorized))
			RangeChip("7d", 24 * 7, state.value.hours, SetHours(vm, onUnauthorized))
		}
		Spacer(Modifier.height(16.dp))
		// One series list feeds all six charts. Each *ChartContent(points) call returns a
		// composable, which the trailing () invokes at once.
		val points = state.value.series
		// Attaching co2Req here makes this card the target of co2Click above. The same pairing
		// holds for the five cards that follow.
		ChartCard(modifier = Modifier.bringIntoViewRequester(co2Req)) {
			Co2ChartContent(points)()
		}
		Spacer(Modifier.height(12.dp))
		ChartCard(modifier = Modifier.bringIntoViewRequester(tempReq)) {
			TempChartContent(points)()
		}
		Spacer(Modifier.height(12.dp))
		ChartCard(modifier = Modifier.bringIntoViewRequester(rhReq)) {
			RhChartContent(points)()
		}
		Spacer(Modifier.height(12.dp))
		ChartCard(modifier = Modifier.bringIntoViewRequester(luxReq)) {
			LuxChartContent(points)()
		}
		Spacer(Modifier.height(12.dp))
		ChartCard(modifier = Modifier.bringIntoViewRequester(vpdReq)) {
			VpdChartContent(points)()
		}
		Spacer(Modifier.height(12.dp))
		ChartCard(modifier = Modifier.bringIntoViewRequester(soilReq)) {
			SoilTempChartContent(points)()
		}
		Spacer(Modifier.height(20.dp))
		HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
		Spacer(Modifier.height(16.dp))

		// --- "Letzte Erkenntnisse" section (combined analyses + news) ---
		val insightsAction = if (state.value.analyses.isNotEmpty()) onOpenAnalyses else onOpenNews
		// A header tap opens analyses when there are any. Otherwise it opens news, so an empty
		// analyses list leads to onOpenNews.
		SectionHeader("Letzte Erkenntnisse", Icons.Filled.Insights, onClick = insightsAction)
		// The loading flag is passed on as well, so this section can reflect a refresh in
		// progress.
		InsightsSection(
			analyses = state.value.analyses,
			news = state.value.latestNews,
			loading = state.value.loading,
			onOpenAnalyses = onOpenAnalyses,
			onOpenNews = onOpenNews,
		)
		Spacer(Modifier.height(20.dp))
		HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
		Spacer(Modifier.height(16.dp))

		// --- Pflanz- & Ernte-Kalender ---
		SectionHeader("Pflanz- & Ernte-Kalender", Icons.Filled.CalendarMonth, onClick = onOpenCalendar)
		// Both the header above and this section lead to the same onOpenCalendar callback.
		CalendarSection(
			items = state.value.calendarItems,
			onOpenCalendar = onOpenCalendar,
		)
		Spacer(Modifier.height(24.dp))
	}
}
