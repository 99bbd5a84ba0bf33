/*
 * Keeps the agent's registration identity, server addresses and cached runtime values in one
 * encrypted preferences file. Each entry is exposed as a property whose getter reads it from that
 * file and whose setter writes it straight back. isRegistered counts the device as registered only
 * while both the device ID and the API key are non-blank, and clearRegistration removes the
 * identity entries as a group. Every setter uses apply(), so the write reaches disk in the
 * background while later reads through the same preferences already see the new value. When
 * nothing has been cached, cachedRemainingMinutes returns -1.
 */
package com.pelrito.agent.config

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Secure local configuration storage using EncryptedSharedPreferences.
 * Stores registration data, API keys, and runtime cache.
 */
class AppConfig(private val context: Context) {

    companion object {
        private const val KEY_API_BASE_URL = "api_base_url"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_API_KEY = "api_key"
        private const val KEY_FAMILY_ID = "family_id"
        private const val KEY_FAMILY_MEMBER_ID = "family_member_id"
        private const val KEY_FAMILY_SECRET = "family_secret"
        private const val KEY_CACHED_REMAINING = "cached_remaining_minutes"
        private const val KEY_CACHED_SCHEDULE = "cached_schedule"
        private const val KEY_UPDATE_SERVER_URL = "update_server_url"

        const val DEFAULT_API_BASE_URL = "https://app.agent-service.example/api/v1"
        const val DEFAULT_UPDATE_SERVER_URL = "https://updates.agent-service.example"
    }

    /**
     * Keys and values are both encrypted in the "pelrito_config" file, under an AES-256-GCM master
     * key held in the Android keystore.
     */
    private val prefs: SharedPreferences = run {
        // Building the master key looks up the keystore entry under the library's default alias,
        // or creates it if it is missing, so values written by an earlier AppConfig instance stay
        // readable.
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        EncryptedSharedPreferences.create(
            context,
            "pelrito_config",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /**
     * Falls back to the built-in default both when the key is absent and when the stored lookup
     * yields null, so callers never receive null.
     */
    var apiBaseUrl: String
        get() = prefs.getString(KEY_API_BASE_URL, DEFAULT_API_BASE_URL) ?: DEFAULT_API_BASE_URL
        set(value) = prefs.edit().putString(KEY_API_BASE_URL, value).apply()

    var deviceId: String?
        get() = prefs.getString(KEY_DEVICE_ID, null)
        set(value) = prefs.edit().putString(KEY_DEVICE_ID, value).apply()

    var apiKey: String?
        get() = prefs.getString(KEY_API_KEY, null)
        set(value) = prefs.edit().putString(KEY_API_KEY, value).apply()

    var familyId: String?
        get() = prefs.getString(KEY_FAMILY_ID, null)
        set(value) = prefs.edit().putString(KEY_FAMILY_ID, value).apply()

    var familyMemberId: String?
        get() = prefs.getString(KEY_FAMILY_MEMBER_ID, null)
        set(value) = prefs.edit().putString(KEY_FAMILY_MEMBER_ID, value).apply()

    var familySecret: String?
        get() = prefs.getString(KEY_FAMILY_SECRET, null)
        set(value) = prefs.edit().putString(KEY_FAMILY_SECRET, value).apply()

    /**
     * The family entries are not checked, so a device holding only a device ID and an API key
     * counts as registered.
     */
    val isRegistered: Boolean
        get() = !deviceId.isNullOrBlank() && !apiKey.isNullOrBlank()

    /**
     * Read live from the system on every access rather than stored here; a null result becomes the
     * literal "unknown".
     */
    val deviceIdentifier: String
        get() = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "unknown"

    /**
     * Only the identity entries go. The API base URL, the cached minutes, the cached schedule and
     * the update server URL survive, and a single editor applies all five removals together.
     */
    fun clearRegistration() {
        prefs.edit()
            .remove(KEY_DEVICE_ID)
            .remove(KEY_API_KEY)
            .remove(KEY_FAMILY_ID)
            .remove(KEY_FAMILY_MEMBER_ID)
            .remove(KEY_FAMILY_SECRET)
            .apply()
    }

    // --- Cached values ---

    var cachedRemainingMinutes: Float
        get() = prefs.getFloat(KEY_CACHED_REMAINING, -1f)
        set(value) = prefs.edit().putFloat(KEY_CACHED_REMAINING, value).apply()

    var cachedScheduleJson: String?
        get() = prefs.getString(KEY_CACHED_SCHEDULE, null)
        set(value) = prefs.edit().putString(KEY_CACHED_SCHEDULE, value).apply()

    /**
     * Unlike the other nullable entries, this one returns the default URL when the key is absent.
     */
    var updateServerUrl: String?
        get() = prefs.getString(KEY_UPDATE_SERVER_URL, DEFAULT_UPDATE_SERVER_URL)
        set(value) = prefs.edit().putString(KEY_UPDATE_SERVER_URL, value).apply()
}
