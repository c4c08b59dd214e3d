/*
 * Builds the app's HTTP stack once per process and hands out the cached pieces: a shared OkHttp
 * client, a Retrofit ApiService, a separate chat ApiService with longer timeouts, and a Coil image
 * loader. Each getter uses double-checked locking on the object's monitor over a @Volatile field,
 * so concurrent first calls build only one instance. service and imageLoader both go through
 * okHttpClient and share one client, while chatService builds its own. absoluteUrl turns
 * server-relative paths into full URLs against BASE_URL.
 */
package com.obnevik.hanfai.data

import coil.ImageLoader
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Process-wide singletons: one shared OkHttp client, Retrofit services and
 * Coil image loader, each created lazily on first use.
 */
object Network {
    /** Server-Adresse; die JVM-Property `hanfai.baseUrl` setzt eine andere (z. B. den Stand-in). */
    val BASE_URL: String = System.getProperty("hanfai.baseUrl") ?: "https://api.service.example/"

    /**
     * KotlinJsonAdapterFactory handles Kotlin classes by reflection; the converter factories of
     * both services share this one instance.
     */
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    @Volatile private var okHttp: OkHttpClient? = null
    @Volatile private var retrofit: Retrofit? = null
    @Volatile private var service: ApiService? = null
    @Volatile private var chatService: ApiService? = null
    @Volatile private var imageLoader: ImageLoader? = null

    /** Shared by [service] and the Coil image loader. */
    private fun okHttpClient(tokenStore: TokenStore): OkHttpClient =
        okHttp ?: synchronized(this) {
            // Only the TokenStore from the first call is captured; once the client exists, later
            // arguments are ignored.
            okHttp ?: buildClient(tokenStore).also { okHttp = it }
        }

    private fun buildClient(tokenStore: TokenStore): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        // Interceptors run in the order they are added, so logging sees each request after
        // AuthInterceptor has handled it.
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(tokenStore))
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    fun service(tokenStore: TokenStore): ApiService = service ?: synchronized(this) {
        // The nested okHttpClient call locks the same monitor again, which works because JVM
        // monitors are reentrant.
        service ?: Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient(tokenStore))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .also { retrofit = it }
            .create(ApiService::class.java)
            .also { service = it }
    }

    /** ApiService with longer read/write timeouts for the chat endpoint. */
    fun chatService(tokenStore: TokenStore): ApiService = chatService ?: synchronized(this) {
        chatService ?: run {
            val logging = okhttp3.logging.HttpLoggingInterceptor().apply {
                level = okhttp3.logging.HttpLoggingInterceptor.Level.BASIC
            }
            val chatClient = okhttp3.OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor(tokenStore))
                .addInterceptor(logging)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build()
            Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(chatClient)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(ApiService::class.java)
                .also { chatService = it }
        }
    }

    fun imageLoader(context: android.content.Context, tokenStore: TokenStore): ImageLoader =
        imageLoader ?: synchronized(this) {
            // Giving Coil the shared client sends image requests through AuthInterceptor as well.
            imageLoader ?: ImageLoader.Builder(context)
                .okHttpClient { okHttpClient(tokenStore) }
                .build()
                .also { imageLoader = it }
        }

    /** Converts "uploads/abc.png" into "https://api.service.example/uploads/abc.png". */
    fun absoluteUrl(relativeOrAbsolute: String?): String? {
        // Null, empty or whitespace-only input gives null.
        if (relativeOrAbsolute.isNullOrBlank()) return null
        // Full URLs pass through unchanged; otherwise slashes are normalised, so "/uploads/a.png"
        // and "uploads/a.png" both become BASE_URL without its trailing slash plus
        // "/uploads/a.png".
        if (relativeOrAbsolute.startsWith("http")) return relativeOrAbsolute
        return BASE_URL.trimEnd('/') + "/" + relativeOrAbsolute.removePrefix("/")
    }
}
