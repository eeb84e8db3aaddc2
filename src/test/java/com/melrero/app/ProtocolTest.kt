/*
 * Pins the request encoding: text goes through the app's Base64.getBase64 and then
 * XXTEA.encryptStr, and decryptStr followed by getFromBase64 reverses it, checked against fixed
 * outputs.
 */
package com.melrero.app

import com.melrero.app.utils.Base64
import com.melrero.app.utils.XXTEA
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtocolTest {

    /** Values worked out apart from the app, by the XXTEA reference algorithm with the app's key. */
    @Test
    fun requestEncodingIsJsonThenBase64ThenXxtea() {
        val base64 = Base64.getBase64("{\"a\":\"世界\"}")
        assertEquals("eyJhIjoi5LiW55WMIn0=", base64)
        assertEquals("XEWDyoQqhT0ftQxGAqtp4i8KshJrO5F0", XXTEA.encryptStr(base64))
        assertEquals("YbwMr0OiL/C74JoM", XXTEA.encryptStr("aGVsbG8="))
        assertEquals("{\"a\":\"世界\"}", Base64.getFromBase64(XXTEA.decryptStr("XEWDyoQqhT0ftQxGAqtp4i8KshJrO5F0")))
        // Lengths 0, 1, 4 and 5 cover empty input and both sides of XXTEA's 4-byte word.
        for (text in listOf("", "a", "abcd", "abcde")) assertEquals(text, XXTEA.decryptStr(XXTEA.encryptStr(text)))
    }
}
