/*
 * Singleton no-op action for a required no-argument callback parameter.
 */
package com.obnevik.hanfai.ui

internal object DashboardOpenNewsNoOp : () -> Unit {
    override fun invoke() = Unit
}
