package com.obnevik.hanfai.ui

/**
 * No-op singleton callback; the same instance is passed on every use.
 */
internal object LiveCardsCallback5 : () -> Unit {
    override fun invoke() {}
}
