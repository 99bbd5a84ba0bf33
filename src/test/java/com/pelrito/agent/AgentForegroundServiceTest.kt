package com.pelrito.agent

import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.pelrito.agent.config.AppConfig
import com.pelrito.agent.service.AgentForegroundService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.FamilyServer

@RunWith(RobolectricTestRunner::class)
class AgentForegroundServiceTest {

    private val server = FamilyServer()
    private val app = RuntimeEnvironment.getApplication() as PelriToApp
    private val config: AppConfig = app.config
    private lateinit var device: FamilyServer.Device
    private lateinit var controller: ServiceController<AgentForegroundService>

    @Before
    fun setUp() {
        device = server.device(register(config, server, server.start()))
    }

    @After
    fun tearDown() {
        controller.destroy()
        server.stop()
    }

    private fun startService() {
        controller = Robolectric.buildService(AgentForegroundService::class.java).create()
    }

    private fun nextTick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))

    private fun overlay(): View? {
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views.firstOrNull { it.findViewById<View>(R.id.tvLockTitle) != null }
    }

    @Test
    fun tickReportsUsageAndLocksWhenTimeRunsOut() {
        val usm = app.getSystemService(UsageStatsManager::class.java)
        @Suppress("DEPRECATION")
        shadowOf(usm).addEvent("com.example.game", System.currentTimeMillis() - 60_000, UsageEvents.Event.MOVE_TO_FOREGROUND)
        startService()
        val channels = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notificationChannels
        assertEquals(listOf("PelriTo agent", "Time warnings"), channels.map { it.name.toString() }.sorted())
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)

        waitUntil("remaining time cached") { config.cachedRemainingMinutes >= 0 }
        assertTrue(device.usageMinutes > 0)
        assertEquals(120 - device.usageMinutes, config.cachedRemainingMinutes.toDouble(), 0.01)
        assertEquals(server.familySecret, config.familySecret)
        assertEquals("com.example.game", device.activityEvents.single().get("package_name").asString)
        assertEquals(null, overlay())

        device.dailyLimitMinutes = 0.0
        nextTick()
        waitUntil("lock screen") { overlay() != null }
        assertEquals("Time's up", overlay()!!.findViewById<TextView>(R.id.tvLockTitle).text.toString())
        assertEquals(View.VISIBLE, overlay()!!.findViewById<View>(R.id.controlsContainer).visibility)
        // Time used past the limit is cached as none left, not as the "nothing cached" mark.
        assertEquals(0f, config.cachedRemainingMinutes)

        device.scheduleBlock = "Bedtime" to "07:00"
        nextTick()
        waitUntil("schedule block") { overlay()!!.findViewById<View>(R.id.controlsContainer).visibility == View.GONE }
        assertEquals("Bedtime until 07:00", overlay()!!.findViewById<TextView>(R.id.tvLockSubtitle).text.toString())
        assertTrue(config.cachedScheduleJson!!.contains("Bedtime"))

        device.scheduleBlock = null
        device.dailyLimitMinutes = device.usageMinutes + 3
        nextTick()
        waitUntil("unlock") { overlay() == null }
        val warning = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(warning.any { it.extras.getString("android.title") == "Screen time almost up" })
    }

    @Test
    fun overlayCodeAndExtensionRequest() {
        device.dailyLimitMinutes = 0.0
        startService()
        waitUntil("lock screen") { overlay() != null }
        val view = overlay()!!
        val code = view.findViewById<EditText>(R.id.etOverrideCode)
        val error = view.findViewById<TextView>(R.id.tvCodeError)

        code.setText("123")
        view.findViewById<View>(R.id.btnVerifyCode).performClick()
        assertEquals("Enter 6 digits", error.text.toString())
        val wrong = (0..9).map { "$it".repeat(6) }.first { it !in (-1..1).map { s -> totp(server.familySecret, s) } }
        code.setText(wrong)
        view.findViewById<View>(R.id.btnVerifyCode).performClick()
        assertEquals("Invalid code — try again", error.text.toString())
        assertEquals("", code.text.toString())

        val extension = view.findViewById<TextView>(R.id.btnRequestExtension)
        extension.performClick()
        assertEquals("Requested...", extension.text.toString())
        assertFalse(extension.isEnabled)
        waitUntil("extension request") { device.extensionRequests.size == 1 }
        assertEquals(15, device.extensionRequests[0].get("minutes").asInt)

        code.setText(totp(server.familySecret))
        view.findViewById<View>(R.id.btnVerifyCode).performClick()
        assertEquals(null, overlay())
        waitUntil("override granted") { device.grantedMinutes == 60.0 }
    }

    @Test
    fun queuedExtensionRequestIsSentAfterHeartbeat() {
        startService()
        controller.get().apiClient.offlineQueue.add("request-extension")
        waitUntil("queued request sent") { device.extensionRequests.size == 1 }
        assertEquals(0, controller.get().apiClient.offlineQueue.size)
    }
}
