package com.obnevik.hanfai.ui

/** Click handler for the harvest card that does nothing. */
internal object HarvestCardClick : () -> Unit { override fun invoke() = Unit }
