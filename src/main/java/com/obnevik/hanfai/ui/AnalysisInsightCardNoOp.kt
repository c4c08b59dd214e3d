/*
 * Action that does nothing when invoked, filling a required no-argument callback.
 */
package com.obnevik.hanfai.ui

internal object AnalysisInsightCardNoOp : () -> Unit {
    override fun invoke() = Unit
}
