package com.obnevik.hanfai.ui

/**
 * Shared no-op callback; a single object instance is reused, so callers passing it get one stable
 * reference.
 */
internal object LiveCardsCallback1 : () -> Unit {
    override fun invoke() {}
}
