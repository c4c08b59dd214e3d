package com.obnevik.hanfai.ui

/** Forwards the selected time range in hours to [DashboardViewModel.setHours]. */
internal class SetHours(
    private val vm: DashboardViewModel,
    private val onUnauthorized: () -> Unit,
) : (Int) -> Unit {
    override fun invoke(hours: Int) {
        // Hours pass through unchanged; no range or zero check happens here.
        vm.setHours(hours, onUnauthorized)
    }
}
