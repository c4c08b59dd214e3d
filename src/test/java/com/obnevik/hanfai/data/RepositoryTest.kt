package com.obnevik.hanfai.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obnevik.hanfai.StubServer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    init {
        // StubServer.start returns at once while its process is running, so only the first test
        // instance starts the server and sets hanfai.baseUrl.
        StubServer.start("""{${StubServer.USERS}, "compartments": [{"id": 3, "name": "Beet 3"}]}""")
    }

    private val repository by lazy { Repository(context, TokenStore(context)) }

    @Test
    fun loginStoresTokenServerSpeltUsernameAndRole() = runBlocking {
        // Logging out first makes sure the stored values come from this login.
        repository.logout()
        repository.login("admin", "admin123")
        assertFalse(repository.tokenStore.token().isNullOrBlank())
        // The login name is in lower case, but the stored name is the server's spelling "Admin".
        assertEquals("Admin", repository.currentUsername())
        assertEquals("admin", repository.currentRole())
    }

    @Test
    fun callWithoutValidTokenIsUnauthorized() = runBlocking {
        repository.tokenStore.save("ungueltig", null, null)
        val error = runCatching { repository.compartments() }.exceptionOrNull()
        assertTrue(error!!.isUnauthorized())
        repository.logout()
        assertTrue(runCatching { repository.live() }.exceptionOrNull()!!.isUnauthorized())
        // isUnauthorized does not go by the message text, so a RuntimeException saying HTTP 401
        // does not count as unauthorized.
        assertFalse(RuntimeException("HTTP 401").isUnauthorized())
    }

    @Test
    fun authInterceptorLeavesLoginAndHealthWithoutHeader() = runBlocking {
        val seen = mutableMapOf<String, String?>()
        // A local JDK HTTP server on a free port records the Authorization header it receives for
        // each path. It answers 200 with no body, which is what length -1 means.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            seen[exchange.requestURI.path] = exchange.requestHeaders.getFirst("Authorization")
            exchange.sendResponseHeaders(200, -1); exchange.close()
        }
        server.start()
        val store = TokenStore(context).apply { save("tok", null, null) }
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor(store)).build()
        // auth/login and health must go out without the token, while sensors/live carries "Bearer
        // tok".
        for (path in listOf("auth/login", "health", "sensors/live")) {
            client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/$path").build()).execute().close()
        }
        server.stop(0)
        assertNull(seen["/auth/login"])
        assertNull(seen["/health"])
        assertEquals("Bearer tok", seen["/sensors/live"])
    }

    @Test
    fun absoluteUrlJoinsRelativePathsAndKeepsAbsoluteOnes() {
        assertNull(Network.absoluteUrl(null))
        assertNull(Network.absoluteUrl("  "))
        assertEquals("https://x.example/a.png", Network.absoluteUrl("https://x.example/a.png"))
        // baseUrl ends in a slash, so paths with or without a leading slash join to the same URL.
        assertEquals(StubServer.baseUrl + "photos/file/a.png", Network.absoluteUrl("/photos/file/a.png"))
        assertEquals(StubServer.baseUrl + "photos/file/a.png", Network.absoluteUrl("photos/file/a.png"))
    }

    @Test
    fun uploadSendsFieldsAndOmitsBlankTextAndStage() = runBlocking {
        repository.login("gaertner", "gruen123")
        val file = File(context.cacheDir, "blatt.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // A blank text and an empty growth stage are passed so the test can check that both are
        // left out of the form.
        val resp = repository.uploadPhoto(file, 3, " ", strainId = 2, healthScore = 80, growthStage = "")
        assertTrue(resp.filename!!.endsWith("blatt.jpg"))
        @Suppress("UNCHECKED_CAST")
        val fields = (StubServer.state()["uploads"] as List<Map<String, Any?>>).last()["fields"] as Map<String, Any?>
        // Multipart fields arrive as strings, so the numbers are compared as text.
        assertEquals("3", fields["compartment_id"])
        assertEquals("2", fields["strain_id"])
        assertEquals("80", fields["health_score"])
        assertFalse(fields.containsKey("user_text"))
        assertFalse(fields.containsKey("growth_stage"))
    }
}
