package com.obnevik.hanfai.ui

/** Click handler for the harvest card that does nothing. */
private object HarvestCardClick : () -> Unit { override fun invoke() = Unit }
