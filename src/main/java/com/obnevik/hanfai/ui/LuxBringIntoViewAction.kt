package com.obnevik.hanfai.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Scrolls the item attached to [luxReq] into view in a new coroutine on [scope]. */
private class LuxBringIntoViewAction(
    private val scope: CoroutineScope,
    private val luxReq: BringIntoViewRequester,
) : () -> Unit {
    override fun invoke() {
        // bringIntoView suspends, so it runs in a launched coroutine; invoke returns at once, and
        // nothing scrolls once scope is cancelled.
        scope.launch { luxReq.bringIntoView() }
    }
}
