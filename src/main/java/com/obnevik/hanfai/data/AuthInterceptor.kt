package com.obnevik.hanfai.data

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fügt jedem ausgehenden Request das Bearer-Token hinzu — außer Login und
 * dem Gesundheits-/Erreichbarkeits-Check. Die Endpunkt-Prüfung erfolgt über
 * den Pfad-Suffix.
 */
class AuthInterceptor(private val tokenStore: TokenStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        // Suffix matching also exempts any other path ending in /health, whatever prefix comes
        // before it.
        val skip = path.endsWith("/auth/login") || path.endsWith("/health")
        val token = if (skip) null else tokenStore.currentToken()
        // Null or blank tokens send the request unchanged instead of an empty Bearer header.
        val final = if (token.isNullOrBlank()) {
            request
        } else {
            // header() replaces any Authorization value already on the request.
            request.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        }
        return chain.proceed(final)
    }
}
