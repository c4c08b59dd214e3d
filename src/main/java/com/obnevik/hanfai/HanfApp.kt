package com.obnevik.hanfai

import android.app.Application

import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.data.TokenStore
import com.obnevik.hanfai.work.UpdateCheckWorker

class HanfApp : Application() {
    lateinit var tokenStore: TokenStore
    lateinit var repository: Repository

    /**
     * Each store is created exactly once per process. The repository needs the token store, so it
     * is built second.
     */
    override fun onCreate() {
        super.onCreate()
        tokenStore = TokenStore(this)
        repository = Repository(this, tokenStore)
        // Background update check. Best-effort —
        // never crash app startup if the channel setup or scheduling fails.
        runCatching { UpdateCheckWorker.ensureChannel(this) }
        // Scheduling is wrapped separately, so a failed channel setup still lets the schedule run.
        runCatching { UpdateCheckWorker.schedule(this) }
    }
}
