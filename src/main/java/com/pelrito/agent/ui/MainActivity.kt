/*
 * Status screen for a registered device. Unregistered users are sent to onboarding; otherwise the
 * screen starts the agent foreground service if it is not running and shows whether it runs, the
 * cached remaining time, a shortened device ID and the app version. A main-thread Runnable
 * re-posts itself every 5 seconds while the activity is resumed, so the display and the service
 * restart check repeat until onPause cancels it.
 */
package com.pelrito.agent.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelrito.agent.BuildConfig
import com.pelrito.agent.PelriToApp
import com.pelrito.agent.R
import com.pelrito.agent.config.AppConfig
import com.pelrito.agent.service.AgentForegroundService

class MainActivity : AppCompatActivity() {

    private lateinit var config: AppConfig
    private val handler = Handler(Looper.getMainLooper())
    private val refreshRunnable = object : Runnable {
        override fun run() {
            refreshStatus()
            // Re-posting from inside run keeps the loop going, and removeCallbacks in onPause
            // drops the pending post to stop it.
            handler.postDelayed(this, 5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        config = PelriToApp.instance.config

        // This check runs before setContentView, so a finished unregistered launch never reaches
        // refreshStatus, which needs the inflated views.
        if (!config.isRegistered) {
            // Redirect to onboarding
            startActivity(Intent(this, OnboardingActivity::class.java))
            finish()
            return
        }

        setContentView(R.layout.activity_main)

        // Start foreground service if not running
        ensureServiceRunning()

        refreshStatus()
    }

    override fun onResume() {
        super.onResume()
        handler.post(refreshRunnable)
    }

    override fun onPause() {
        handler.removeCallbacks(refreshRunnable)
        super.onPause()
    }

    private fun refreshStatus() {
        val isRunning = isServiceRunning()

        // Status dot
        val dot = findViewById<View>(R.id.statusDot)
        val statusText = findViewById<TextView>(R.id.tvServiceStatus)
        if (isRunning) {
            dot.setBackgroundColor(getColor(R.color.pelrito_success))
            statusText.text = "Running"
        } else {
            dot.setBackgroundColor(getColor(R.color.pelrito_danger))
            statusText.text = "Stopped"
            // Every refresh that finds the service stopped also tries to start it again.
            ensureServiceRunning()
        }

        // Cached remaining time
        val remaining = config.cachedRemainingMinutes
        val remainingText = findViewById<TextView>(R.id.tvRemaining)
        if (remaining >= 0) {
            // Cached minutes are truncated and then split: 135.7 becomes 135, shown as "2h 15m".
            // The -1 value for no cache falls to the dashes branch.
            val mins = remaining.toInt()
            remainingText.text = "Remaining: ${mins / 60}h ${mins % 60}m"
        } else {
            remainingText.text = "Remaining: --"
        }

        // Device ID
        findViewById<TextView>(R.id.tvDeviceId).text =
            "Device ID: ${config.deviceId?.take(8) ?: "--"}..."

        // Version
        findViewById<TextView>(R.id.tvVersion).text = "Version: ${BuildConfig.VERSION_NAME}"
    }

    private fun isServiceRunning(): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getRunningServices is deprecated, and since API 26 it returns only the caller's own
        // services. That is enough here because the service looked for belongs to this app.
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.className == AgentForegroundService::class.java.name
        }
    }

    private fun ensureServiceRunning() {
        // Starting is skipped once registration has been cleared, so a device without an identity
        // does not bring the agent back.
        if (!isServiceRunning() && config.isRegistered) {
            val intent = Intent(this, AgentForegroundService::class.java)
            // startForegroundService obliges the started service to call startForeground shortly
            // after it starts.
            startForegroundService(intent)
        }
    }
}
