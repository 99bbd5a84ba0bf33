package com.pelrito.agent

import android.os.Looper
import com.pelrito.agent.api.ApiClient
import com.pelrito.agent.config.AppConfig
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.FamilyServer

/** Runs the main looper until [done] holds, for work that ends on other threads. */
fun waitUntil(what: String = "condition", done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** Pairs the app's config with [server] through ApiClient, as onboarding stores the answer. */
fun register(config: AppConfig, server: FamilyServer, url: String): String {
    config.apiBaseUrl = url
    val r = runBlocking { ApiClient(config).registerDevice(server.issuePairingCode()) }.response!!
    config.deviceId = r.deviceId
    config.apiKey = r.apiKey
    config.familyId = r.familyId
    config.familyMemberId = r.familyMemberId
    return r.deviceId
}

/** RFC 6238 TOTP (HMAC-SHA1, 6 digits, 30 s steps) written from the RFC, for [step] steps away from now. */
fun totp(hexSecret: String, step: Int = 0): String {
    val key = hexSecret.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    val counter = System.currentTimeMillis() / 30_000 + step
    val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }
    val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array())
    val offset = hash.last().toInt() and 0xF
    val value = ByteBuffer.wrap(hash, offset, 4).int and 0x7FFFFFFF
    return "%06d".format(value % 1_000_000)
}
