package com.obnevik.hanfai

import androidx.compose.runtime.MutableIntState

class DismissUpdateAction(
    private val infoCode: Int,
    private val dismissedVersionCode: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        dismissedVersionCode.intValue = infoCode
    }
}
