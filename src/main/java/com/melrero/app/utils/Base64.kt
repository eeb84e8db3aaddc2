/*
 * Wraps android.util.Base64 with NO_WRAP, so encoded text is one line, and it converts strings
 * through UTF-8 in both directions.
 */
package com.melrero.app.utils

/**
 * UTF-8 text to and from Base64, one line, the first and last step of the request encoding.
 */
object Base64 {

    @JvmStatic
    fun getBase64(str: String): String =
            android.util.Base64.encodeToString(str.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)

    @JvmStatic
    fun getFromBase64(str: String): String =
            String(android.util.Base64.decode(str, android.util.Base64.NO_WRAP), Charsets.UTF_8)
}
