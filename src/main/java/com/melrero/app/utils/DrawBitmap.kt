/*
 * Paints a 720 by 1080 poster in code: a solid background, two centred title lines, a 400-pixel QR
 * code for the user's id and a closing hint. Text is centred because the paint's alignment is
 * CENTER and x is half the width.
 */
package com.melrero.app.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/** 邀请海报：标题文字加上用户的邀请二维码 */
class DrawBitmap {
    fun drawBitmap(userId: Int): Bitmap {
        val width = 720
        val height = 1080
        val poster = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(poster)
        canvas.drawColor(Color.rgb(255, 87, 87))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 56f
        canvas.drawText("猜歌赢现金", width / 2f, 200f, paint)
        paint.textSize = 32f
        canvas.drawText("扫码和我一起猜歌领红包", width / 2f, 280f, paint)
        val codeSize = 400
        val code = ZXingUtils.createQRImage("http://qr.example/wxAuthorization/wxAuthor.shtml?userId=$userId", codeSize, codeSize)
        if (code != null) {
            // (720 - 400) / 2 = 160 centres the code horizontally; when no code image comes back,
            // the poster is returned without it.
            canvas.drawBitmap(code, (width - codeSize) / 2f, 420f, null)
        }
        // Drawn at the 32 size still set from the subtitle.
        canvas.drawText("长按识别二维码", width / 2f, 900f, paint)
        return poster
    }
}
