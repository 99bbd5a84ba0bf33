package com.pelrito.agent.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The family server's REST API, relative to the base URL (which ends in /api/v1/). Calls whose
 * answer the client doesn't read return Unit, which Retrofit gives as a non-null body.
 */
interface ApiService {

    @POST("devices/register")
    suspend fun registerDevice(@Body request: RegisterRequest): Response<RegisterResponse>

    @POST("devices/{deviceId}/ping")
    suspend fun ping(
        @Path("deviceId") deviceId: String,
        @Query("agent_version") agentVersion: String,
    ): Response<PingResponse>

    @GET("devices/{deviceId}/remaining-time")
    suspend fun getRemainingTime(@Path("deviceId") deviceId: String): Response<RemainingTimeResponse>

    @POST("devices/{deviceId}/usage")
    suspend fun reportUsageMinutes(
        @Path("deviceId") deviceId: String,
        @Query("minutes") minutes: Double,
    ): Response<Unit>

    @POST("devices/{deviceId}/activity")
    suspend fun uploadActivity(
        @Path("deviceId") deviceId: String,
        @Body request: ActivityUploadRequest,
    ): Response<Unit>

    @POST("devices/{deviceId}/extension-requests")
    suspend fun requestExtension(
        @Path("deviceId") deviceId: String,
        @Body request: ExtensionRequest,
    ): Response<Unit>

    @POST("devices/{deviceId}/override-unlock")
    suspend fun overrideUnlock(
        @Path("deviceId") deviceId: String,
        @Query("minutes") minutes: Int,
    ): Response<Unit>
}
