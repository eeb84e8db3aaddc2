/*
 * Encrypts and decrypts protocol text with XXTEA under a fixed key. encryptStr packs the UTF-8
 * bytes into little-endian words plus a trailing length word, encrypts the words in place and
 * Base64-encodes the packed bytes. decryptStr runs the same steps backwards and checks the length
 * word before trimming. toInts and toBytes are the only bridge between bytes and words, so both
 * directions depend on the same byte order.
 */
package com.melrero.app.utils

/**
 * XXTEA (corrected block TEA) with the app's key, the protocol encoding of every request and
 * reply: encryptStr encrypts the text's UTF-8 bytes and answers them as Base64, decryptStr undoes
 * it. The plain length is stored in the last block word.
 */
object XXTEA {

    /**
     * Round constant added to sum every encrypt round and removed every decrypt round; decrypt
     * starts at rounds times this value and stops when sum is back at zero.
     */
    private const val DELTA = -0x61c88647
    private val KEY = toInts("melrero-song-key".toByteArray(Charsets.UTF_8), false)

    @JvmStatic
    fun encryptStr(data: String): String {
        val bytes = data.toByteArray(Charsets.UTF_8)
        // withLength true appends the byte count, so 5 bytes become three words: two data words
        // followed by the value 5.
        return android.util.Base64.encodeToString(toBytes(encrypt(toInts(bytes, true)), false), android.util.Base64.NO_WRAP)
    }

    @JvmStatic
    fun decryptStr(data: String): String {
        // Cipher bytes are always a whole number of words, so no length word is added here; trim
        // drops whitespace around the Base64 text.
        val ints = decrypt(toInts(android.util.Base64.decode(data.trim(), android.util.Base64.NO_WRAP), false))
        return String(toBytes(ints, true), Charsets.UTF_8)
    }

    private fun mx(sum: Int, y: Int, z: Int, p: Int, e: Int): Int =
            ((z ushr 5) xor (y shl 2)) + ((y ushr 3) xor (z shl 4)) xor ((sum xor y) + (KEY[(p and 3) xor e] xor z))

    private fun encrypt(v: IntArray): IntArray {
        val n = v.size - 1
        // Each word is mixed with its neighbours, so a block needs two words at least; shorter
        // arrays come back unchanged.
        if (n < 1) return v
        var z = v[n]
        var sum = 0
        // The round count shrinks as the block grows: three words give 6 + 52 / 3 = 23 rounds, and
        // decrypt computes the same count.
        repeat(6 + 52 / (n + 1)) {
            sum += DELTA
            val e = (sum ushr 2) and 3
            for (p in 0..n) {
                val y = v[if (p == n) 0 else p + 1]
                v[p] += mx(sum, y, z, p, e)
                z = v[p]
            }
        }
        return v
    }

    private fun decrypt(v: IntArray): IntArray {
        val n = v.size - 1
        if (n < 1) return v
        var y = v[0]
        var sum = (6 + 52 / (n + 1)) * DELTA
        while (sum != 0) {
            val e = (sum ushr 2) and 3
            for (p in n downTo 0) {
                val z = v[if (p == 0) n else p - 1]
                v[p] -= mx(sum, y, z, p, e)
                y = v[p]
            }
            sum -= DELTA
        }
        return v
    }

    private fun toInts(data: ByteArray, withLength: Boolean): IntArray {
        val n = (data.size + 3) / 4
        val result = IntArray(if (withLength) n + 1 else n)
        for (i in data.indices) {
            // Byte i lands in word i / 4 at bit (i mod 4) * 8, so the bytes 0x41, 0x42 give the
            // word 0x4241.
            result[i ushr 2] = result[i ushr 2] or ((data[i].toInt() and 0xff) shl ((i and 3) shl 3))
        }
        if (withLength) result[n] = data.size
        return result
    }

    private fun toBytes(data: IntArray, withLength: Boolean): ByteArray {
        var n = data.size shl 2
        if (withLength) {
            val m = data[data.size - 1]
            // The stored length must fall inside the last data word: with three words n is 12 and
            // only 5 to 8 pass, so a wrong key or corrupt input usually fails here with
            // IllegalArgumentException.
            require(m in (n - 7)..(n - 4)) { "XXTEA: bad data" }
            n = m
        }
        return ByteArray(n) { (data[it ushr 2] ushr ((it and 3) shl 3)).toByte() }
    }

}
