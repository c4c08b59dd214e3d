package com.obnevik.hanfai.ui

/** Second click handler in the insights section that does nothing. */
private object InsightsClickTwo : () -> Unit { override fun invoke() = Unit }
