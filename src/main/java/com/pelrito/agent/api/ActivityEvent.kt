package com.pelrito.agent.api

import com.google.gson.annotations.SerializedName

/**
 * One stretch of an app in the foreground; start and end are epoch milliseconds.
 */
data class ActivityEvent(
    @SerializedName("package_name") val packageName: String,
    @SerializedName("started_at") val startedAt: Long,
    @SerializedName("ended_at") val endedAt: Long,
)
