package com.pelrito.agent

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.pelrito.agent.service.AgentForegroundService
import com.pelrito.agent.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication() as PelriToApp

    @Before
    fun setUp() {
        app.config.deviceId = "3f2a9c41-7d6e-4b0a-9e55-0c1d2e3f4a5b"
        app.config.apiKey = "key"
    }

    private fun show(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun stoppedServiceIsStartedAndNothingCachedShowsDashes() {
        val main = show()
        assertEquals("Stopped", main.text(R.id.tvServiceStatus))
        assertEquals(main.getColor(R.color.pelrito_danger), (main.findViewById<View>(R.id.statusDot).background as ColorDrawable).color)
        assertEquals("Remaining: --", main.text(R.id.tvRemaining))
        assertEquals("Device ID: 3f2a9c41...", main.text(R.id.tvDeviceId))
        assertEquals("Version: 1.2.0", main.text(R.id.tvVersion))
        assertEquals(AgentForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun runningServiceAndCachedTime() {
        val running = ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, AgentForegroundService::class.java)
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        app.config.cachedRemainingMinutes = 125.7f
        val main = show()
        assertEquals("Running", main.text(R.id.tvServiceStatus))
        assertEquals(main.getColor(R.color.pelrito_success), (main.findViewById<View>(R.id.statusDot).background as ColorDrawable).color)
        assertEquals("Remaining: 2h 5m", main.text(R.id.tvRemaining))
        assertEquals(null, shadowOf(app).nextStartedService)
    }
}
