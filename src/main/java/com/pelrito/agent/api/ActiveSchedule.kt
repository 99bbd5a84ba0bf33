package com.pelrito.agent.api

import com.google.gson.annotations.SerializedName

/**
 * The schedule that blocks the device now, and when it ends.
 */
data class ActiveSchedule(
    @SerializedName("name") val name: String,
    @SerializedName("ends_at") val endsAt: String,
)
