package com.obnevik.hanfai.ui

/** Click handler of the news card in the insights section that does nothing. */
internal object InsightsNewsClick : () -> Unit { override fun invoke() = Unit }
