package com.obnevik.hanfai.ui

/** Click handler of the analysis cards in the insights section that does nothing. */
internal object InsightsAnalysesClick : () -> Unit { override fun invoke() = Unit }
