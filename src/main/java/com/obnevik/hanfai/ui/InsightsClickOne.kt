package com.obnevik.hanfai.ui

/** Click handler in the insights section that does nothing. */
internal object InsightsClickOne : () -> Unit { override fun invoke() = Unit }
