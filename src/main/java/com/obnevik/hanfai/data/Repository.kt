/*
 * Wraps two Retrofit services built from the same TokenStore: chat requests use their own client,
 * and every other call uses the main one. Login writes the server's token, username and role into
 * the store, and logout clears it. The role and username getters read from that store, so they
 * show the last login, not a fresh server answer. Most methods only wrap their arguments in
 * request objects, turning blank optional text into null. Telemetry runs on its own background
 * scope and returns to the caller right away.
 */
package com.obnevik.hanfai.data

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build

import androidx.core.content.pm.PackageInfoCompat

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Wraps the Retrofit API.
 */
class Repository(private val appContext: Context, val tokenStore: TokenStore) {

    /**
     * Built once when the repository is constructed and reused for every non-chat call.
     */
    private val api: ApiService = Network.service(tokenStore)
    // Separate client used only for the chat endpoint.
    private val chatApi: ApiService = Network.chatService(tokenStore)
    // Background scope for fire-and-forget telemetry. A SupervisorJob means one
    // failing launch won't cancel others.
    private val telemetryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ── Auth ──────────────────────────────────────────────────────────
    suspend fun login(username: String, password: String): LoginResponse {
        // A failed request throws here, before anything is saved, so the stored login stays as it
        // was.
        val resp = api.login(LoginRequest(username, password))
        // If the server omits the username, the name that was typed is stored. For example,
        // logging in as "anna" with a null resp.username saves "anna".
        tokenStore.save(resp.accessToken, resp.username ?: username, resp.role)
        return resp
    }

    /**
     * Only local state is cleared; no request is sent to the server.
     */
    suspend fun logout() = tokenStore.clear()

    suspend fun me(): MeResponse = api.me()

    /**
     * Read from the local store, so it is null until a login has saved a role.
     */
    suspend fun currentRole(): String? = tokenStore.role()

    suspend fun currentUsername(): String? = tokenStore.username()

    // ── Live data ─────────────────────────────────────────────────────
    suspend fun live(): LiveSensors = api.live()

    suspend fun timeseries(hours: Int): TimeseriesResponse = api.timeseries(hours)

    // ── Photos ────────────────────────────────────────────────────────
    suspend fun recentPhotos(limit: Int = 20): List<Photo> = api.recentPhotos(limit)

    /**
     * The image is always sent, and so is the compartment id as plain text; every other field is
     * its own text part and is null when absent.
     */
    suspend fun uploadPhoto(
        file: File,
        compartmentId: Int,
        userText: String?,
        strainId: Int? = null,
        healthScore: Int? = null,
        growthStage: String? = null,
    ): UploadResponse {
        // The file's bytes are read when the request body is written, not here, so the file must
        // still exist when the upload runs.
        val photoPart = MultipartBody.Part.createFormData(
            "photo",
            file.name,
            file.asRequestBody("image/*".toMediaTypeOrNull())
        )
        val txt = "text/plain".toMediaTypeOrNull()
        val compartmentBody = compartmentId.toString().toRequestBody(txt)
        // Blank text becomes null, so "   " is treated the same as no text at all.
        val userTextBody = userText?.takeIf { it.isNotBlank() }?.toRequestBody(txt)
        // Only null is dropped, so a strainId of 0 is still sent as "0".
        val strainBody = strainId?.toString()?.toRequestBody(txt)
        val healthBody = healthScore?.toString()?.toRequestBody(txt)
        val stageBody = growthStage?.takeIf { it.isNotBlank() }?.toRequestBody(txt)
        return api.uploadPhoto(photoPart, compartmentBody, userTextBody,
            strainBody, healthBody, stageBody)
    }

    // ── Compartments / plants / news ──────────────────────────────────
    suspend fun compartments(): List<Compartment> = api.compartments()

    suspend fun createCompartment(body: CompartmentCreateRequest): CompartmentCreateResponse =
        api.createCompartment(body)

    suspend fun deleteCompartment(id: Int): OkResponse = api.deleteCompartment(id)

    suspend fun saveCompartmentDetails(
        id: Int, body: CompartmentDetailsRequest
    ): CompartmentDetails = api.saveCompartmentDetails(id, body)

    /**
     * The id list is passed as is; an empty list is sent unchanged.
     */
    suspend fun setCompartmentStrains(id: Int, ids: List<Int>): CompartmentStrainsResponse =
        api.setCompartmentStrains(id, CompartmentStrainsRequest(ids))

    // ── Strains (Sorten) ──────────────────────────────────────────────
    suspend fun strains(): List<Strain> = api.strains()

    suspend fun createStrain(body: StrainCreateRequest): StrainResponse =
        api.createStrain(body)

    suspend fun plants(): List<Plant> = api.plants()

    /**
     * Only quelle and notizen are checked for blanks; an empty aktivSeit string is passed through
     * as it is.
     */
    suspend fun createPlant(
        compartmentId: Int,
        name: String,
        strainId: Int? = null,
        aktivSeit: String? = null,
        quelle: String? = null,
        notizen: String? = null,
    ): Plant = api.createPlant(
        CreatePlantRequest(
            compartmentId = compartmentId,
            name = name,
            strainId = strainId,
            aktivSeit = aktivSeit,
            quelle = quelle?.takeIf { it.isNotBlank() },
            notizen = notizen?.takeIf { it.isNotBlank() },
        )
    )

    suspend fun updatePlant(id: Int, body: UpdatePlantRequest): PlantUpdateResponse =
        api.updatePlant(id, body)

    /**
     * With no date given, the request carries a null geerntetAm.
     */
    suspend fun harvestPlant(id: Int, geerntetAm: String? = null): OkResponse =
        api.harvestPlant(id, HarvestRequest(geerntetAm))

    suspend fun deletePlant(id: Int): StatusResponse = api.deletePlant(id)

    suspend fun news(): List<NewsItem> = api.news()

    /**
     * If the server sends a null count, this returns 0 rather than null.
     */
    suspend fun newsUnreadCount(): Int = api.newsUnreadCount().count ?: 0

    suspend fun markNewsRead(id: Int): OkResponse = api.markNewsRead(id)

    suspend fun markAllNewsRead(): OkResponse = api.markAllNewsRead()

    /**
     * This uses chatApi, the separate client, unlike every other call here.
     */
    suspend fun chat(
        message: String,
        history: List<ChatMessage>,
        compartmentId: Int? = null,
        imagePath: String? = null,
    ): ChatResponse = chatApi.chat(ChatRequest(message, history, compartmentId, imagePath))

    // ── Recent analyses ───────────────────────────────────────────────
    suspend fun recentAnalyses(limit: Int = 20): List<Analysis> = api.recentAnalyses(limit)

    // ── Notes (Notizen) ───────────────────────────────────────────────
    suspend fun notes(
        photoFilename: String? = null,
        compartmentId: Int? = null,
        plantId: Int? = null,
        limit: Int = 100,
    ): List<Note> = api.notes(photoFilename, compartmentId, plantId, limit)

    /**
     * The text is passed without trimming or an emptiness check.
     */
    suspend fun createNote(
        text: String,
        photoFilename: String? = null,
        compartmentId: Int? = null,
        plantId: Int? = null,
    ): Note = api.createNote(
        CreateNoteRequest(
            text = text,
            photoFilename = photoFilename,
            compartmentId = compartmentId,
            plantId = plantId,
        )
    )

    suspend fun deleteNote(id: Int): StatusResponse = api.deleteNote(id)

    // ── Users ─────────────────────────────────────────────────────────
    suspend fun users(): List<User> = api.users()

    suspend fun createUser(username: String, password: String, role: String): User =
        api.createUser(CreateUserRequest(username, password, role))

    /**
     * The username and the new password travel as separate arguments; only the password is wrapped
     * in a request body.
     */
    suspend fun resetPassword(username: String, password: String): StatusResponse =
        api.resetPassword(username, PasswordRequest(password))

    suspend fun deleteUser(username: String): StatusResponse = api.deleteUser(username)

    // ── App version ───────────────────────────────────────────────────
    suspend fun appVersion(): AppVersionInfo = api.appVersion()

    /** The installed package; the manifest sets its versionCode and versionName. */
    fun installedPackage(): PackageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)

    /**
     * Fire-and-forget telemetry POST. Never throws and never blocks the caller.
     * The event is dropped when no token is stored, and any failure is swallowed.
     */
    fun sendTelemetry(event: String, screen: String? = null, meta: String? = null) {
        // The call returns at once. The POST runs later on the IO dispatcher, so its order
        // relative to the caller's next steps is not fixed.
        telemetryScope.launch {
            try {
                // Not signed in — nothing can carry the auth.
                val token = tokenStore.token()
                // This ends only this launched coroutine, so the event is dropped quietly.
                if (token.isNullOrBlank()) return@launch
                val dev = tokenStore.deviceId()
                // Version code and name are read from the installed package.
                val pkg = installedPackage()
                // getLongVersionCode is narrowed with toInt, which keeps the low 32 bits. For a
                // plain versionCode, such as 42, that is the whole value. A missing versionName is
                // sent as an empty string.
                api.telemetry(
                    TelemetryEvent(
                        deviceId = dev,
                        appVersionCode = PackageInfoCompat.getLongVersionCode(pkg).toInt(),
                        appVersionName = pkg.versionName.orEmpty(),
                        model = Build.MODEL ?: "unknown",
                        osVersion = Build.VERSION.RELEASE ?: "unknown",
                        event = event,
                        screen = screen,
                        meta = meta,
                    )
                )
            } catch (t: Throwable) {
                // Telemetry must never affect the UI — swallow everything.
            }
        }
    }
}
