/*
 * Builds one Retrofit service on demand and wraps each device call in retry logic. Most calls read
 * the stored device ID from AppConfig and give null or false when it is absent. They then go
 * through withRetry, which retries only IOExceptions with doubling delays and, on the last network
 * failure, adds the call's tag to the offline queue. Registration has its own loop so it can turn
 * error bodies into readable messages. resetService drops the cached service so the next call
 * rebuilds it.
 */
package com.pelrito.agent.api

import android.os.Build
import android.util.Log
import com.pelrito.agent.BuildConfig
import com.pelrito.agent.config.AppConfig
import com.pelrito.agent.util.OfflineQueue
import com.google.gson.JsonParser
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * HTTP client backed by Retrofit + OkHttp.
 *
 * Features:
 * - Exponential backoff retry (3 attempts)
 * - Offline queue integration for calls that fail on the network
 * - API key attached to every request when configured
 */
class ApiClient(private val config: AppConfig) {

    companion object {
        private const val TAG = "ApiClient"
        private const val MAX_RETRIES = 3
        /**
         * The wait is this base times 2^attempt: 2000 ms after the first failure, 4000 ms after
         * the second, and none after the third because that one ends the call.
         */
        private const val BACKOFF_BASE_MS = 2000L
        private const val TIMEOUT_SECONDS = 15L
    }

    val offlineQueue = OfflineQueue()

    private var _service: ApiService? = null

    /**
     * Builds the service once and caches it in _service. The base URL is fixed at build time, so a
     * changed apiBaseUrl takes effect only after resetService.
     */
    private fun getService(): ApiService {
        if (_service == null) {
            val apiKeyInterceptor = Interceptor { chain ->
                val original = chain.request()
                val request = original.newBuilder().apply {
                    // Read inside the interceptor, so the key is taken from config on every
                    // request and a new key needs no rebuild; when it is null, no key header is
                    // sent.
                    config.apiKey?.let { key ->
                        header("X-API-Key", key)
                    }
                    header("User-Agent", "PelriTo-Android/${BuildConfig.VERSION_NAME}")
                }.build()
                chain.proceed(request)
            }

            // At BASIC level only request and response lines are logged, not headers or bodies, so
            // the API key header stays out of the log.
            val logging = HttpLoggingInterceptor { Log.d(TAG, it) }.apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }

            val client = OkHttpClient.Builder()
                .addInterceptor(apiKeyInterceptor)
                .addInterceptor(logging)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build()

            // Trimming then appending gives exactly one trailing slash, which Retrofit requires;
            // for example "host/api//" becomes "host/api/".
            _service = Retrofit.Builder()
                .baseUrl(config.apiBaseUrl.trimEnd('/') + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
        return _service!!
    }

    /**
     * Generic retry helper with exponential backoff.
     */
    private suspend fun <T> withRetry(
        tag: String,
        queueOnFail: Boolean = true,
        block: suspend () -> Response<T>
    ): T? {
        // repeat is inline, so each return inside the lambda leaves withRetry itself.
        repeat(MAX_RETRIES) { attempt ->
            try {
                val response = block()
                if (response.isSuccessful) {
                    return response.body()
                }
                val errBody = response.errorBody()?.string()
                Log.w(TAG, "$tag HTTP ${response.code()}: ${errBody?.take(200)}")
                // Any non-2xx reply ends the call at once, without retry or queueing; only
                // IOExceptions are retried.
                return null // Don't retry server errors
            } catch (e: IOException) {
                Log.w(TAG, "$tag attempt ${attempt + 1} failed: ${e.message}")
                if (attempt < MAX_RETRIES - 1) {
                    delay(BACKOFF_BASE_MS * (1L shl attempt))
                } else {
                    if (queueOnFail) {
                        offlineQueue.add(tag)
                    }
                    return null
                }
            } catch (e: Exception) {
                // Any other exception also ends the call without retry or queueing.
                Log.e(TAG, "$tag unexpected error: ${e.message}", e)
                return null
            }
        }
        // Every pass of the loop returns by its third attempt, so this line exists only to satisfy
        // the return type.
        return null
    }

    // ── Registration ─────────────────────────

    data class RegisterResult(
        val response: RegisterResponse? = null,
        val error: String? = null
    )

    /**
     * The code is uppercased and trimmed before sending, so input differing only in case or
     * surrounding spaces is sent the same way.
     */
    suspend fun registerDevice(code: String): RegisterResult {
        val request = RegisterRequest(
            code = code.uppercase().trim(),
            deviceIdentifier = config.deviceIdentifier,
            deviceName = Build.MODEL,
            platform = "android",
            agentVersion = BuildConfig.VERSION_NAME
        )
        repeat(MAX_RETRIES) { attempt ->
            try {
                val resp = getService().registerDevice(request)
                if (resp.isSuccessful) {
                    return RegisterResult(response = resp.body())
                }
                // Parse error detail
                val errBody = resp.errorBody()?.string()
                // Uses the "detail" string from a JSON error body; a null body, a non-object or a
                // missing field falls back to a message with the HTTP code.
                val detail = try {
                    val json = JsonParser.parseString(errBody ?: "")
                        .asJsonObject
                    json.get("detail")?.asString
                } catch (_: Exception) { null }
                return RegisterResult(error = detail ?: "Registration failed (HTTP ${resp.code()})")
            } catch (e: IOException) {
                Log.w(TAG, "register attempt ${attempt + 1} failed: ${e.message}")
                // Unlike withRetry, a failed registration is never added to the offline queue.
                if (attempt >= MAX_RETRIES - 1) {
                    return RegisterResult(error = "Cannot reach server — check the URL and your connection")
                }
                delay(BACKOFF_BASE_MS * (1L shl attempt))
            } catch (e: Exception) {
                Log.e(TAG, "register unexpected error: ${e.message}", e)
                return RegisterResult(error = "Unexpected error: ${e.message}")
            }
        }
        /**
         * Never reached, because the loop returns by its last attempt.
         */
        return RegisterResult(error = "Registration failed")
    }

    // ── Heartbeat ──

    suspend fun ping(): PingResponse? {
        val deviceId = config.deviceId ?: return null
        // Pings are not queued on failure.
        return withRetry("ping", queueOnFail = false) {
            getService().ping(deviceId, BuildConfig.VERSION_NAME)
        }
    }

    // ── Remaining Time ──

    suspend fun getRemainingTime(): RemainingTimeResponse? {
        val deviceId = config.deviceId ?: return null
        return withRetry("remaining-time") {
            getService().getRemainingTime(deviceId)
        }
    }

    // ── Usage Reporting ──

    suspend fun reportUsageMinutes(minutes: Double): Boolean {
        // True only when the body is non-null, so a successful reply with no body counts as
        // failure.
        val deviceId = config.deviceId ?: return false
        return withRetry("report-usage") {
            getService().reportUsageMinutes(deviceId, minutes)
        } != null
    }

    // ── Activity Upload ──

    suspend fun uploadActivity(events: List<ActivityEvent>): Boolean {
        val deviceId = config.deviceId ?: return false
        return withRetry("upload-activity") {
            getService().uploadActivity(deviceId, ActivityUploadRequest(events))
        } != null
    }

    // ── Extension Request ──

    suspend fun requestExtension(minutes: Int = 15, reason: String = "Child requested more time"): Boolean {
        val deviceId = config.deviceId ?: return false
        return withRetry("request-extension") {
            getService().requestExtension(deviceId, ExtensionRequest(minutes, reason))
        } != null
    }

    // ── Override Unlock ──

    suspend fun reportOverrideUnlock(minutes: Int = 60): Boolean {
        val deviceId = config.deviceId ?: return false
        return withRetry("override-unlock") {
            getService().overrideUnlock(deviceId, minutes)
        } != null
    }

    /** Reset the service reference so it is rebuilt on next use. */
    fun resetService() {
        // The next getService call rebuilds the client with the current config values.
        _service = null
    }
}
