package com.pelrito.agent.api

import com.google.gson.annotations.SerializedName

data class ExtensionRequest(
    @SerializedName("minutes") val minutes: Int,
    @SerializedName("reason") val reason: String,
)
