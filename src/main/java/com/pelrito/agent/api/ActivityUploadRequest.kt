package com.pelrito.agent.api

import com.google.gson.annotations.SerializedName

data class ActivityUploadRequest(
    @SerializedName("events") val events: List<ActivityEvent>,
)
