/*
 * Declares the app's server calls as suspending Retrofit methods, each mapped to a relative path
 * that Retrofit resolves against its base URL. Callers must run them inside a coroutine; a call
 * either returns the decoded body type or throws, and Retrofit throws HttpException for non-2xx
 * responses. Arguments reach the server in one of four ways: as query parameters, as path
 * segments, as a serialized @Body, or as multipart parts. Retrofit leaves out query parameters and
 * parts whose value is null, so passing null to the optional filters or upload fields omits them.
 */
package com.obnevik.hanfai.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit-Schnittstelle gegen den Hanf.AI-Server. Requests werden vom
 * [AuthInterceptor] mit dem Bearer-Token versehen.
 */
interface ApiService {

    // --- Authentifizierung ---
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    /**
     * Takes no parameters, so the server sees only headers; the interceptor skips just login and
     * health, so this request carries the stored token whenever one exists.
     */
    @GET("auth/me")
    suspend fun me(): MeResponse

    // --- Live-Daten ---
    @GET("sensors/live")
    suspend fun live(): LiveSensors

    /**
     * For example, timeseries(24) requests sensors/timeseries?hours=24.
     */
    @GET("sensors/timeseries")
    suspend fun timeseries(@Query("hours") hours: Int): TimeseriesResponse

    /**
     * The default of 20 is filled in by Kotlin, so a call with no argument still sends ?limit=20.
     */
    @GET("analyses/recent")
    suspend fun recentAnalyses(@Query("limit") limit: Int = 20): List<Analysis>

    /**
     * Same as recentAnalyses: the limit query parameter is sent on every call, 20 when omitted.
     */
    @GET("photos/recent")
    suspend fun recentPhotos(@Query("limit") limit: Int = 20): List<Photo>

    // --- Strains & Pflanzen ---
    @GET("strains")
    suspend fun strains(): List<Strain>

    /**
     * Create and update share StrainCreateRequest, so a PATCH sends the same full body shape as a
     * create.
     */
    @POST("strains")
    suspend fun createStrain(@Body body: StrainCreateRequest): StrainResponse

    /**
     * The Int id replaces {id}; for example, updateStrain(7, body) sends PATCH strains/7.
     */
    @PATCH("strains/{id}")
    suspend fun updateStrain(
        @Path("id") id: Int,
        @Body body: StrainCreateRequest
    ): StrainResponse

    @DELETE("strains/{id}")
    suspend fun deleteStrain(@Path("id") id: Int): StatusResponse

    @GET("plants")
    suspend fun plants(): List<Plant>

    /**
     * Returns the Plant itself, whereas updatePlant returns a separate PlantUpdateResponse type.
     */
    @POST("plants")
    suspend fun createPlant(@Body body: CreatePlantRequest): Plant

    @PATCH("plants/{id}")
    suspend fun updatePlant(
        @Path("id") id: Int,
        @Body body: UpdatePlantRequest
    ): PlantUpdateResponse

    @DELETE("plants/{id}")
    suspend fun deletePlant(@Path("id") id: Int): StatusResponse

    /**
     * Harvest is a POST to a sub-resource of the plant and is decoded as OkResponse, not
     * StatusResponse.
     */
    @POST("plants/{id}/harvest")
    suspend fun harvestPlant(
        @Path("id") id: Int,
        @Body body: HarvestRequest
    ): OkResponse

    // --- Kompartimente ---
    @GET("compartments")
    suspend fun compartments(): List<Compartment>

    @POST("compartments")
    suspend fun createCompartment(
        @Body body: CompartmentCreateRequest
    ): CompartmentCreateResponse

    /**
     * Returns the saved CompartmentDetails, so callers can use the response without fetching it
     * again.
     */
    @POST("compartments/{id}/details")
    suspend fun saveCompartmentDetails(
        @Path("id") id: Int,
        @Body body: CompartmentDetailsRequest
    ): CompartmentDetails

    @POST("compartments/{id}/strains")
    suspend fun setCompartmentStrains(
        @Path("id") id: Int,
        @Body body: CompartmentStrainsRequest
    ): CompartmentStrainsResponse

    /**
     * Unlike deleteStrain and deletePlant, this delete decodes into OkResponse.
     */
    @DELETE("compartments/{id}")
    suspend fun deleteCompartment(@Path("id") id: Int): OkResponse

    // --- Notizen ---
    @GET("notes")
    suspend fun notes(
        @Query("photo_filename") photoFilename: String? = null,
        @Query("compartment_id") compartmentId: Int? = null,
        @Query("plant_id") plantId: Int? = null,
        @Query("limit") limit: Int = 100
    ): List<Note>

    /**
     * Returns the created Note, which is the same type that notes() lists.
     */
    @POST("notes")
    suspend fun createNote(@Body body: CreateNoteRequest): Note

    @DELETE("notes/{id}")
    suspend fun deleteNote(@Path("id") id: Int): StatusResponse

    // --- Foto-Upload ---
    /**
     * Nutzt Multipart; die skalaren Felder (compartment_id, strain_id, …)
     * werden als einzelne @Part-Formularfelder übertragen.
     */
    @Multipart
    @POST("photos/upload")
    suspend fun uploadPhoto(
        @Part photo: MultipartBody.Part,
        @Part("compartment_id") compartmentId: RequestBody?,
        @Part("user_text") userText: RequestBody? = null,
        @Part("strain_id") strainId: RequestBody? = null,
        @Part("health_score") healthScore: RequestBody? = null,
        @Part("growth_stage") growthStage: RequestBody? = null
    ): UploadResponse

    // --- Chat ---
    @POST("chat")
    suspend fun chat(@Body body: ChatRequest): ChatResponse

    // --- Telemetrie ---
    @POST("telemetry")
    suspend fun telemetry(@Body body: TelemetryEvent): OkResponse

    // --- Verwaltung → Nutzer ---
    @GET("users")
    suspend fun users(): List<User>

    @POST("users")
    suspend fun createUser(@Body body: CreateUserRequest): User

    /**
     * The username is placed in the path and URL-encoded by Retrofit, so characters such as a
     * slash become part of one path segment.
     */
    @DELETE("users/{username}")
    suspend fun deleteUser(@Path("username") username: String): StatusResponse

    @POST("users/{username}/password")
    suspend fun resetPassword(
        @Path("username") username: String,
        @Body body: PasswordRequest
    ): StatusResponse

    // --- News ---
    @GET("news")
    suspend fun news(): List<NewsItem>

    @GET("news/unread-count")
    suspend fun newsUnreadCount(): UnreadCountResponse

    /**
     * Marks a single item by id; markAllNewsRead covers all items in one call.
     */
    @POST("news/{id}/read")
    suspend fun markNewsRead(@Path("id") id: Int): OkResponse

    @POST("news/read-all")
    suspend fun markAllNewsRead(): OkResponse

    // --- System ---
    @GET("health")
    suspend fun health(): HealthResponse

    /**
     * Not exempted by AuthInterceptor, so the token is attached when present.
     */
    @GET("app/version")
    suspend fun appVersion(): AppVersionInfo
}
