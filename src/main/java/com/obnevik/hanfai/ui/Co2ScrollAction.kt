/*
 * Callback that scrolls the requester's element into view when invoked.
 */
package com.obnevik.hanfai.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class Co2ScrollAction(
    private val scope: CoroutineScope,
    private val co2Req: BringIntoViewRequester,
) : () -> Unit {
    /**
     * Returns immediately, because the scroll runs in a coroutine tied to scope.
     */
    override fun invoke() {
        scope.launch { co2Req.bringIntoView() }
    }
}
