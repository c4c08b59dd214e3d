package com.obnevik.hanfai

import com.squareup.moshi.Moshi
import java.io.File
import java.net.URL

/** Starts stubs/server.py once per test JVM with the test's own seed and points the app at it. */
object StubServer {
    private var process: Process? = null
    lateinit var baseUrl: String

    fun start(seed: String) {
        // Later calls in the same JVM return here, so their seed is never applied.
        if (process != null) return
        val file = File.createTempFile("seed", ".json").apply { writeText(seed); deleteOnExit() }
        // The server's stderr goes to the test output. Its stdout is read only for the ready line.
        val p = ProcessBuilder("python3", "stubs/server.py", "--port", "0", "--seed", file.path)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        // Null means the process closed stdout before reporting ready.
        val ready = p.inputStream.bufferedReader().readLine() ?: error("stand-in server did not start")
        baseUrl = "http://127.0.0.1:${ready.substringAfter("READY ").trim()}/"
        System.setProperty("hanfai.baseUrl", baseUrl)
        // Stops the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        process = p
    }

    /** The server's recorded data (GET /_stub/state). */
    @Suppress("UNCHECKED_CAST")
    fun state(): Map<String, Any?> =
        Moshi.Builder().build().adapter(Map::class.java).fromJson(URL(baseUrl + "_stub/state").readText()) as Map<String, Any?>

    /** The telemetry events the app has posted, oldest first. */
    @Suppress("UNCHECKED_CAST")
    fun telemetryEvents(): List<Map<String, Any?>> =
        (state()["telemetry"] as List<Map<String, Any?>>).map { it["event"] as Map<String, Any?> }

    /**
     * A JSON fragment spliced into every seed object. Note the capital A in "Admin", which login
     * tests compare against.
     */
    const val USERS = """"users": [
        {"id": 1, "username": "Admin", "password": "admin123", "role": "admin"},
        {"id": 2, "username": "gaertner", "password": "gruen123", "role": "user"}]"""
}
