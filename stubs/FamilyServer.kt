/*
 * Stand-in for the family server that the agent pairs with. It runs on okhttp's MockWebServer,
 * bound to 127.0.0.1 on a free port, and answers the agent's REST API under /api/v1/ from its own
 * state: pairing codes, devices with their API keys, daily limits, usage, override grants,
 * schedule blocks, activity uploads and extension requests.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.security.SecureRandom
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class FamilyServer : Dispatcher() {

    class Device(val id: String, val apiKey: String, val memberId: String) {
        var dailyLimitMinutes = 120.0
        var usageMinutes = 0.0
        var grantedMinutes = 0.0
        /** A schedule block the family set: its name and when it ends, or null. */
        var scheduleBlock: Pair<String, String>? = null
        val activityEvents = mutableListOf<JsonObject>()
        val extensionRequests = mutableListOf<JsonObject>()
        val pings = mutableListOf<String>()
    }

    private val server = MockWebServer()
    private val random = SecureRandom()
    private val gson = Gson()
    private val pairingCodes = mutableSetOf<String>()
    val familyId: String = UUID.randomUUID().toString()
    val familySecret: String = hex(20)
    val devices = mutableMapOf<String, Device>()

    /** Starts listening and returns the API's base URL. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/api/v1/").toString()
    }

    fun stop() = server.shutdown()

    /** How many requests have reached the server. */
    val requestCount: Int get() = server.requestCount

    /** The X-API-Key header of the newest request. */
    val lastApiKey: String? get() = lastKey

    private var lastKey: String? = null

    /** What the parent app shows: a new one-time pairing code. */
    @Synchronized
    fun issuePairingCode(): String {
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val code = (1..6).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")
        pairingCodes.add(code)
        return code
    }

    @Synchronized
    fun device(id: String): Device = devices.getValue(id)

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return error(400, "Bad request")
        val path = url.encodedPath.removePrefix("/api/v1/").split('/')
        val body = request.body.readUtf8()
        lastKey = request.getHeader("X-API-Key")

        if (request.method == "POST" && path == listOf("devices", "register")) {
            val json = JsonParser.parseString(body).asJsonObject
            val code = json.get("code")?.asString
            if (code == null || !pairingCodes.remove(code)) return error(400, "Invalid or expired pairing code")
            val device = Device(UUID.randomUUID().toString(), hex(24), UUID.randomUUID().toString())
            devices[device.id] = device
            return ok(mapOf(
                "device_id" to device.id, "api_key" to device.apiKey,
                "family_id" to familyId, "family_member_id" to device.memberId,
            ))
        }

        if (path.size != 3 || path[0] != "devices") return error(404, "Not found")
        val device = devices[path[1]]
        if (device == null || request.getHeader("X-API-Key") != device.apiKey) {
            return error(401, "Invalid API key")
        }
        return when ("${request.method} ${path[2]}") {
            "POST ping" -> {
                device.pings.add(url.queryParameter("agent_version") ?: "")
                ok(mapOf("status" to "ok", "family_secret" to familySecret))
            }
            "GET remaining-time" -> {
                val block = device.scheduleBlock
                ok(mapOf(
                    "remaining_minutes" to device.dailyLimitMinutes - device.usageMinutes + device.grantedMinutes,
                    "is_blocked_by_schedule" to (block != null),
                    "active_schedule" to block?.let { mapOf("name" to it.first, "ends_at" to it.second) },
                ))
            }
            "POST usage" -> {
                device.usageMinutes = url.queryParameter("minutes")?.toDoubleOrNull()
                    ?: return error(422, "minutes is required")
                ok(mapOf("status" to "ok"))
            }
            "POST activity" -> {
                JsonParser.parseString(body).asJsonObject.getAsJsonArray("events")
                    .forEach { device.activityEvents.add(it.asJsonObject) }
                ok(mapOf("status" to "ok"))
            }
            "POST extension-requests" -> {
                device.extensionRequests.add(JsonParser.parseString(body).asJsonObject)
                ok(mapOf("status" to "pending"))
            }
            "POST override-unlock" -> {
                device.grantedMinutes += url.queryParameter("minutes")?.toDoubleOrNull()
                    ?: return error(422, "minutes is required")
                ok(mapOf("status" to "ok"))
            }
            else -> error(404, "Not found")
        }
    }

    private fun ok(body: Map<String, Any?>) =
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json")
            .setBody(gson.toJson(body))

    private fun error(code: Int, detail: String) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
            .setBody(gson.toJson(mapOf("detail" to detail)))

    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }
        .joinToString("") { "%02x".format(it) }
}
