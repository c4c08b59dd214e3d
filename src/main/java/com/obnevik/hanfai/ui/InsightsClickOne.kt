package com.obnevik.hanfai.ui

/** Click handler in the insights section that does nothing. */
private object InsightsClickOne : () -> Unit { override fun invoke() = Unit }
