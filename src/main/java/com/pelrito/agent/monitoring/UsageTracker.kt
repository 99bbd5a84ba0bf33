package com.pelrito.agent.monitoring

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Process
import com.pelrito.agent.api.ActivityEvent
import java.util.Calendar

/**
 * Reads the device's app usage from the system's UsageStatsManager. Without usage access the
 * system returns no events, so the minutes are 0 and the event list is empty.
 */
class UsageTracker(private val context: Context) {

    companion object {
        private const val LOOKBACK_MS = 24 * 60 * 60 * 1000L
    }

    fun hasUsagePermission(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            context.packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** Minutes that apps have spent in the foreground since local midnight. */
    fun getTodayUsageMinutes(): Double {
        val startOfDay = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        return getActivityEvents(startOfDay, System.currentTimeMillis())
            .sumOf { it.endedAt - it.startedAt } / 60_000.0
    }

    /**
     * Each stretch an app spent in the foreground between since and until, cut at both ends, so
     * that consecutive windows neither overlap nor leave a gap. Events from up to a day before
     * since are read too, so that an app already in the foreground at since is counted.
     */
    fun getActivityEvents(since: Long, until: Long): List<ActivityEvent> {
        val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val events = usm.queryEvents(since - LOOKBACK_MS, until) ?: return emptyList()
        val result = mutableListOf<ActivityEvent>()
        val foregroundSince = mutableMapOf<String, Long>()
        fun stretch(pkg: String, start: Long, end: Long) {
            val from = maxOf(start, since)
            if (end > from) result.add(ActivityEvent(pkg, from, end))
        }
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            val pkg = event.packageName ?: continue
            @Suppress("DEPRECATION")
            when (event.eventType) {
                UsageEvents.Event.MOVE_TO_FOREGROUND ->
                    foregroundSince.putIfAbsent(pkg, event.timeStamp)
                UsageEvents.Event.MOVE_TO_BACKGROUND ->
                    // A background event with no foreground event read started before them all.
                    stretch(pkg, foregroundSince.remove(pkg) ?: since, event.timeStamp)
            }
        }
        // Apps still in the foreground count up to the end of the window.
        foregroundSince.forEach { (pkg, start) -> stretch(pkg, start, until) }
        return result.sortedBy { it.startedAt }
    }
}
