/*
 * Gson maps a remaining-time reply from snake_case JSON: the minutes as a Double, a schedule-block
 * flag and an optional active schedule.
 */
package com.pelrito.agent.api

import com.google.gson.annotations.SerializedName

data class RemainingTimeResponse(
    @SerializedName("remaining_minutes") val remainingMinutes: Double,
    @SerializedName("is_blocked_by_schedule") val isBlockedBySchedule: Boolean = false,
    @SerializedName("active_schedule") val activeSchedule: ActiveSchedule? = null,
)
