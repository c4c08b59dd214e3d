package com.obnevik.hanfai

import android.content.Context
import com.obnevik.hanfai.data.AppVersionInfo

class OpenUpdateUrlAction(
    private val info: AppVersionInfo,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        openUpdateUrl(context, info)
    }
}
