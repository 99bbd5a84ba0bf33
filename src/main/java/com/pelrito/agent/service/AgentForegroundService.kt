package com.pelrito.agent.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.google.gson.Gson
import com.pelrito.agent.PelriToApp
import com.pelrito.agent.R
import com.pelrito.agent.api.ApiClient
import com.pelrito.agent.config.AppConfig
import com.pelrito.agent.monitoring.UsageTracker
import com.pelrito.agent.ui.LockScreenOverlay
import com.pelrito.agent.util.TotpUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The agent's foreground service. Every TICK_MS it sends a heartbeat, reports today's usage and
 * the activity since the last upload, fetches the remaining time and locks or unlocks the screen.
 */
class AgentForegroundService : Service() {

    companion object {
        private const val TAG = "AgentService"
        private const val CHANNEL_ID = "pelrito_agent"
        private const val WARNING_CHANNEL_ID = "pelrito_warning"
        private const val NOTIFICATION_ID = 1
        private const val WARNING_NOTIFICATION_ID = 2
        private const val TICK_MS = 60_000L
        private const val WARNING_MINUTES = 5.0
    }

    private lateinit var config: AppConfig
    lateinit var apiClient: ApiClient
    private lateinit var usageTracker: UsageTracker
    private lateinit var lockScreen: LockScreenOverlay
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var lastUploadAt = System.currentTimeMillis()
    private val notificationManager by lazy { getSystemService(NOTIFICATION_SERVICE) as NotificationManager }

    override fun onCreate() {
        super.onCreate()
        config = PelriToApp.instance.config
        apiClient = ApiClient(config)
        usageTracker = UsageTracker(this)
        lockScreen = LockScreenOverlay(
            this,
            onRequestExtension = { scope.launch(Dispatchers.IO) { apiClient.requestExtension() } },
            onOverrideCode = ::verifyOverrideCode,
        )

        notificationManager.createNotificationChannel(NotificationChannel(
            CHANNEL_ID, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW
        ).apply { description = getString(R.string.notification_channel_desc) })
        notificationManager.createNotificationChannel(NotificationChannel(
            WARNING_CHANNEL_ID, getString(R.string.warning_channel_name), NotificationManager.IMPORTANCE_HIGH
        ).apply { description = getString(R.string.warning_channel_desc) })
        startForeground(NOTIFICATION_ID, notification(CHANNEL_ID, "PelriTo is active", "Screen time is being tracked"))

        scope.launch {
            while (isActive) {
                try {
                    tick()
                } catch (e: Exception) {
                    Log.e(TAG, "tick failed: ${e.message}", e)
                }
                delay(TICK_MS)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        scope.cancel()
        lockScreen.destroy()
        super.onDestroy()
    }

    private suspend fun tick() {
        val ping = withContext(Dispatchers.IO) { apiClient.ping() }
        if (ping != null) {
            ping.familySecret?.let { config.familySecret = it }
            resendQueued()
        }

        withContext(Dispatchers.IO) {
            apiClient.reportUsageMinutes(usageTracker.getTodayUsageMinutes())
            val now = System.currentTimeMillis()
            val events = usageTracker.getActivityEvents(lastUploadAt, now)
            if (events.isEmpty() || apiClient.uploadActivity(events)) lastUploadAt = now
        }

        val remaining = withContext(Dispatchers.IO) { apiClient.getRemainingTime() } ?: return
        // A negative cache means nothing fetched yet, so time used past the limit is kept as 0.
        config.cachedRemainingMinutes = remaining.remainingMinutes.coerceAtLeast(0.0).toFloat()
        config.cachedScheduleJson = remaining.activeSchedule?.let { Gson().toJson(it) }

        val schedule = remaining.activeSchedule
        when {
            remaining.isBlockedBySchedule -> lockScreen.show(
                "Device locked",
                if (schedule != null) "${schedule.name} until ${schedule.endsAt}" else "Blocked by your parent",
                isParentBlock = true,
            )
            remaining.remainingMinutes <= 0 ->
                lockScreen.show("Time's up", "Your screen time for today is used up")
            else -> {
                lockScreen.hide()
                if (remaining.remainingMinutes <= WARNING_MINUTES) {
                    notificationManager.notify(
                        WARNING_NOTIFICATION_ID,
                        notification(WARNING_CHANNEL_ID, "Screen time almost up",
                            "${remaining.remainingMinutes.toInt()} minutes left today"),
                    )
                }
            }
        }
    }

    /** Sends again the queued calls that the loop does not repeat by itself. */
    private suspend fun resendQueued() = withContext(Dispatchers.IO) {
        for (tag in apiClient.offlineQueue.drain()) {
            when (tag) {
                "request-extension" -> apiClient.requestExtension()
                "override-unlock" -> apiClient.reportOverrideUnlock()
            }
        }
    }

    private fun verifyOverrideCode(code: String): Boolean {
        if (!TotpUtil.verifyCode(config.familySecret ?: "", code)) return false
        scope.launch(Dispatchers.IO) { apiClient.reportOverrideUnlock() }
        return true
    }

    private fun notification(channel: String, title: String, text: String): Notification =
        Notification.Builder(this, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setOnlyAlertOnce(true)
            .build()
}
