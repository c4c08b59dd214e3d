/*
 * Singleton no-argument callback; every reference shares one instance, and invoking it does
 * nothing.
 */
package com.obnevik.hanfai.ui

internal object HumidityCardClick : () -> Unit {
    override fun invoke() {}
}
