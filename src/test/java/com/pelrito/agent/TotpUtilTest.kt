/*
 * Checks TotpUtil.verifyCode against codes from the totp helper in TestSupport. Only codes within
 * one 30-second step of now pass, and a blank secret or a code cut to five characters fails.
 */
package com.pelrito.agent

import com.pelrito.agent.util.TotpUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class TotpUtilTest {

    private val secret = "3132333435363738393031323334353637383930"

    @Test
    fun acceptsOneStepOfDriftOnly() {
        // A step boundary passing during the checks would move the window, so that try is redone.
        while (true) {
            val step = System.currentTimeMillis() / 30_000
            // Offsets -2..2 map in order onto the expected list below.
            val accepted = (-2..2).map { TotpUtil.verifyCode(secret, totp(secret, it)) }
            val blankSecret = TotpUtil.verifyCode("  ", totp(secret))
            val fiveChars = TotpUtil.verifyCode(secret, totp(secret).take(5))
            if (System.currentTimeMillis() / 30_000 != step) continue
            assertEquals(listOf(false, true, true, true, false), accepted)
            assertEquals(false, blankSecret)
            assertEquals(false, fiveChars)
            return
        }
    }
}
