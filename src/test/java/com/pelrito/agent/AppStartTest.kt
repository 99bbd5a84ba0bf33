package com.pelrito.agent

import android.widget.EditText
import android.widget.TextView
import android.view.View
import com.pelrito.agent.config.AppConfig
import com.pelrito.agent.ui.MainActivity
import com.pelrito.agent.ui.OnboardingActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun freshInstallHandsOverToOnboardingStepOne() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, launch).create().get()
        assertTrue(main.isFinishing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        assertEquals(View.VISIBLE, onboarding.findViewById<View>(R.id.step1Container).visibility)
        assertEquals(View.GONE, onboarding.findViewById<View>(R.id.step2Container).visibility)
        assertEquals("Step 1", onboarding.findViewById<TextView>(R.id.tvStep).text.toString())
        assertEquals(AppConfig.DEFAULT_API_BASE_URL,
            onboarding.findViewById<EditText>(R.id.etServerUrl).text.toString())
    }

    @Test
    fun appConfigRules() {
        val app = RuntimeEnvironment.getApplication() as PelriToApp
        val config = app.config
        config.apiBaseUrl = "http://192.0.2.1/api/v1"
        config.deviceId = "device-1"
        config.apiKey = " "
        assertFalse("a blank key is not registered", config.isRegistered)
        config.apiKey = "key-1"
        config.deviceId = ""
        assertFalse("a blank device id is not registered", config.isRegistered)
        config.deviceId = "device-1"
        config.familySecret = "abcdef"
        config.cachedRemainingMinutes = 42f
        assertTrue(config.isRegistered)

        config.clearRegistration()
        assertFalse(config.isRegistered)
        assertEquals(null, config.apiKey)
        assertEquals(null, config.familySecret)
        assertEquals("http://192.0.2.1/api/v1", config.apiBaseUrl)
        assertEquals(42f, config.cachedRemainingMinutes)

        // A fresh AppConfig reads the same values back from the file, where none stands in plain text.
        val file = File(app.dataDir, "shared_prefs/pelrito_config.xml")
        waitUntil("prefs file") { file.exists() && AppConfig(app).cachedRemainingMinutes == 42f }
        val stored = file.readText()
        for (plain in listOf("api_base_url", "192.0.2.1", "cached_remaining_minutes", "device-1")) {
            assertFalse("$plain in plain text", stored.contains(plain))
        }
    }
}
