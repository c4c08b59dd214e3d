/*
 * Keeps the login token, username, role, a per-install device id and the last notified version
 * code in a preferences DataStore reached through context.dataStore. The flows emit the stored
 * token, username and role as they change, while the suspend getters read one snapshot with
 * first(). The save and clear methods edit the login values together in one edit. The deviceId
 * method creates a random UUID on first use and keeps it through clear.
 */
package com.obnevik.hanfai.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import java.util.UUID

class TokenStore(private val context: Context) {
    // Persist the latest access token + cached identity so the app stays logged in
    // across process death / reboots.
    private val keyToken = stringPreferencesKey("access_token")
    private val keyUsername = stringPreferencesKey("username")
    private val keyRole = stringPreferencesKey("role")
    private val keyDeviceId = stringPreferencesKey("device_id")
    private val keyNotifiedVersionCode = intPreferencesKey("notified_version_code")

    val tokenFlow: Flow<String?> = context.dataStore.data.map { it[keyToken] }
    val usernameFlow: Flow<String?> = context.dataStore.data.map { it[keyUsername] }
    val roleFlow: Flow<String?> = context.dataStore.data.map { it[keyRole] }

    suspend fun save(token: String, username: String?, role: String?) {
        context.dataStore.edit { prefs ->
            prefs[keyToken] = token
            // A null username or role leaves any value stored earlier in place rather than
            // removing it.
            username?.let { prefs[keyUsername] = it }
            role?.let { prefs[keyRole] = it }
        }
    }

    suspend fun clear() {
        // The notified version code also survives, along with the device id.
        context.dataStore.edit { prefs ->
            prefs.remove(keyToken)
            prefs.remove(keyUsername)
            prefs.remove(keyRole)
            // device_id is not cleared; it is the device's fixed id.
        }
    }

    suspend fun token(): String? = context.dataStore.data.first()[keyToken]
    suspend fun role(): String? = context.dataStore.data.first()[keyRole]
    suspend fun username(): String? = context.dataStore.data.first()[keyUsername]

    @Throws(InterruptedException::class)
    fun currentToken(): String? = runBlocking {
        token()
    }

    suspend fun deviceId(): String {
        val prefs = context.dataStore.data.first()
        if (prefs[keyDeviceId] != null) return prefs[keyDeviceId]!!
        val newId = UUID.randomUUID().toString()
        // Only write if no id was stored meanwhile, then re-read so concurrent callers agree on one id.
        context.dataStore.edit { p -> if (p[keyDeviceId] == null) p[keyDeviceId] = newId }
        // The elvis fallback returns newId if the re-read still finds no stored value.
        return context.dataStore.data.first()[keyDeviceId] ?: newId
    }

    suspend fun notifiedVersionCode(): Int {
        // Returns 0 when no code has been stored yet.
        return context.dataStore.data.first()[keyNotifiedVersionCode] ?: 0
    }

    suspend fun setNotifiedVersionCode(code: Int) {
        context.dataStore.edit { it[keyNotifiedVersionCode] = code }
    }
}
