/*
 * Renders text as a QR code bitmap of exactly the requested size by copying ZXing's bit matrix
 * into black and white ARGB pixels, row by row; an encoding failure gives null instead of an
 * exception.
 */
package com.melrero.app.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object ZXingUtils {
    /** 生成二维码，失败时返回 null */
    fun createQRImage(url: String, width: Int, height: Int): Bitmap? {
        return try {
            // UTF-8 keeps non-ASCII text intact, and a margin of 1 keeps the quiet zone narrow.
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        }
    }
}
