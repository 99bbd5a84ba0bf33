package com.pelrito.agent.api

import com.google.gson.annotations.SerializedName

/**
 * The heartbeat's answer. family_secret is the hex secret that lock-screen override codes are
 * checked against.
 */
data class PingResponse(
    @SerializedName("family_secret") val familySecret: String? = null,
)
