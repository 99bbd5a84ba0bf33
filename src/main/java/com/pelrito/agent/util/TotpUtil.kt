package com.pelrito.agent.util

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object TotpUtil {
    private const val DIGITS = 6
    private const val STEP_SECONDS = 30
    private const val WINDOW = 1 // allow +/-1 step drift

    fun verifyCode(hexSecret: String, code: String): Boolean {
        // A blank secret, or a code that isn't exactly 6 characters, fails at once. Non-digit
        // codes of the right length simply never match.
        if (hexSecret.isBlank() || code.length != DIGITS) return false
        val secret = hexStringToBytes(hexSecret)
        // Whole 30-second steps since the epoch. For example, 95 s gives step 3.
        val currentStep = System.currentTimeMillis() / 1000 / STEP_SECONDS
        // Checks steps -1, 0 and +1, so codes from the previous and next 30-second slot are also
        // accepted.
        for (i in -WINDOW..WINDOW) {
            if (generateCode(secret, currentStep + i) == code) return true
        }
        return false
    }

    private fun generateCode(secret: ByteArray, counter: Long): String {
        // The counter is written as 8 bytes, big-endian, most significant byte first.
        val data = ByteArray(8)
        var c = counter
        for (i in 7 downTo 0) {
            data[i] = (c and 0xFF).toByte()
            c = c shr 8
        }
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret, "HmacSHA1"))
        val hash = mac.doFinal(data)
        // The low 4 bits of the last byte give an offset of 0 to 15. offset+3 is at most 18, which
        // stays inside the 20-byte SHA-1 result.
        val offset = hash[hash.size - 1].toInt() and 0x0F
        // Masking the top byte with 0x7F clears the sign bit, so code is never negative.
        val code = ((hash[offset].toInt() and 0x7F) shl 24) or
                   ((hash[offset + 1].toInt() and 0xFF) shl 16) or
                   ((hash[offset + 2].toInt() and 0xFF) shl 8) or
                   (hash[offset + 3].toInt() and 0xFF)
        val divisor = Math.pow(10.0, DIGITS.toDouble()).toInt()
        // Keeps the last 6 digits and zero-pads. For example, 1234567 gives "234567", and 42 gives
        // "000042".
        return (code % divisor).toString().padStart(DIGITS, '0')
    }

    private fun hexStringToBytes(hex: String): ByteArray {
        // Spaces are removed. With an odd length the last nibble is dropped, and any non-hex pair
        // throws NumberFormatException up through verifyCode.
        val clean = hex.replace(" ", "")
        val bytes = ByteArray(clean.length / 2)
        for (i in bytes.indices) {
            bytes[i] = clean.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return bytes
    }
}
