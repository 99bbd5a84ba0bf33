package com.pelrito.agent.api

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    @SerializedName("code") val code: String,
    @SerializedName("device_identifier") val deviceIdentifier: String,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("agent_version") val agentVersion: String,
)
