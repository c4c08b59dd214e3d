package com.obnevik.hanfai.ui

/** Second click handler in the insights section that does nothing. */
internal object InsightsClickTwo : () -> Unit { override fun invoke() = Unit }
