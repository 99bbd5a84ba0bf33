/*
 * Holds a device registration reply, with Gson mapping each snake_case JSON field onto one string
 * property.
 */
package com.pelrito.agent.api

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("api_key") val apiKey: String,
    @SerializedName("family_id") val familyId: String,
    @SerializedName("family_member_id") val familyMemberId: String,
)
