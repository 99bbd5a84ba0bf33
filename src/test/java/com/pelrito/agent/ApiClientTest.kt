package com.pelrito.agent

import com.pelrito.agent.api.ApiClient
import com.pelrito.agent.config.AppConfig
import com.pelrito.agent.util.OfflineQueue
import java.net.ServerSocket
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.FamilyServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    private val server = FamilyServer()
    private lateinit var url: String
    private lateinit var config: AppConfig

    @Before
    fun setUp() {
        url = server.start()
        config = (RuntimeEnvironment.getApplication() as PelriToApp).config
    }

    @After
    fun tearDown() = server.stop()

    private fun closedPortUrl() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/api/v1"

    @Test
    fun registration() = runTest {
        config.apiBaseUrl = url
        val client = ApiClient(config)
        val ok = client.registerDevice(" ${server.issuePairingCode().lowercase()} ").response!!
        assertEquals(server.device(ok.deviceId).apiKey, ok.apiKey)
        assertEquals(server.familyId, ok.familyId)

        val wrong = client.registerDevice("NOPE42")
        assertNull(wrong.response)
        assertEquals("Invalid or expired pairing code", wrong.error)

        config.apiBaseUrl = closedPortUrl()
        client.resetService()
        val start = testScheduler.currentTime
        val unreachable = client.registerDevice(server.issuePairingCode())
        assertEquals("three tries, 2 s and 4 s apart", 6000L, testScheduler.currentTime - start)
        assertEquals("Cannot reach server \u2014 check the URL and your connection", unreachable.error)
    }

    @Test
    fun registeredCallsQueueOnlyNetworkFailures() = runTest {
        val deviceId = register(config, server, url)
        val client = ApiClient(config)

        assertTrue(client.reportUsageMinutes(30.0))
        assertEquals(config.apiKey, server.lastApiKey)
        assertEquals(90.0, client.getRemainingTime()!!.remainingMinutes, 0.001)

        // A non-2xx answer gives up at once, with no retry and nothing queued.
        config.apiKey = "wrong-key"
        val before = server.requestCount
        assertFalse(client.requestExtension())
        assertEquals(before + 1, server.requestCount)
        assertEquals(0, client.offlineQueue.size)

        // A network failure is queued after three tries; the heartbeat never is.
        config.apiBaseUrl = closedPortUrl()
        client.resetService()
        val start = testScheduler.currentTime
        assertFalse(client.requestExtension())
        assertEquals("three tries, 2 s and 4 s apart", 6000L, testScheduler.currentTime - start)
        assertNull(client.ping())
        assertEquals(listOf("request-extension"), client.offlineQueue.drain())
        assertEquals(0, server.device(deviceId).extensionRequests.size)

        val queue = OfflineQueue()
        (1..101).forEach { queue.add("tag-$it") }
        assertEquals(100, queue.size)
        assertEquals("tag-2", queue.drain().first())
    }
}
