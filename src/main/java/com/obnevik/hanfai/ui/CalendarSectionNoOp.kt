/*
 * Empty no-argument callback whose invocation has no effect at all.
 */
package com.obnevik.hanfai.ui

internal object CalendarSectionNoOp : () -> Unit {
    override fun invoke() = Unit
}
