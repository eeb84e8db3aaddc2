/*
 * Builds WeChat share requests and sends them through App.mWxApi. shareUrl wraps a link with a
 * randomly paired title and description and a square JPEG thumbnail. shareImageToWx posts a bitmap
 * to the timeline with a scaled PNG thumbnail. The single shared instance reads its title and
 * description arrays from resources when it is created, so App.instance must be ready before first
 * access. Both paths fill a WXMediaMessage, wrap it in a SendMessageToWX.Req with a time-based
 * transaction id, pick a scene, then send it.
 */
package com.melrero.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log

import com.melrero.app.App
import com.melrero.app.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.io.ByteArrayOutputStream
import java.util.Random

/**
 * 微信分享
 */
class WxShare private constructor() {
    /**
     * Kept in the same order as des, so one index pairs titles[i] with des[i].
     */
    private val titles = arrayOf(
        App.instance.resources.getString(R.string.share_title1),
        App.instance.resources.getString(R.string.share_title2),
        App.instance.resources.getString(R.string.share_title3)
    )
    private val des= arrayOf(
        App.instance.resources.getString(R.string.desc1),
        App.instance.resources.getString(R.string.desc2),
        App.instance.resources.getString(R.string.desc3)
    )
     /**
      * Returns 0, 1 or 2; the bound 3 must match the array sizes if strings are added or removed.
      */
     private fun getIndex():Int {
       return Random().nextInt(3)
    }
    companion object {
        /**
         * Created eagerly when the companion loads; getInstance returns this same object for Java
         * callers.
         */
        @JvmField val instance = WxShare()
        fun getInstance() = instance
    }

    /**
     * 将bitmap裁剪为正方形并转为二进制数组
     */
    private fun squareBmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        // The side is the shorter edge; for example, a 300x500 bitmap gives 300x300, and the crop
        // is the top-left square.
        var width: Int
        var height: Int
        if (bmp.height > bmp.width) {
            width = bmp.width
            height = bmp.width
        } else {
            width = bmp.height
            height = bmp.height
        }
        // RGB_565 has no alpha channel, so transparency in the source is not kept.
        val bmpRtn = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvasRtn = Canvas(bmpRtn)
        while (true) {
            canvasRtn.drawBitmap(bmp, Rect(0, 0, width, height), Rect(0, 0, width, height), null)
            if (needRecycle)
                // When needRecycle is true, the caller's bitmap is unusable after this call.
                bmp.recycle()
            val stream = ByteArrayOutputStream()
            bmpRtn.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            bmpRtn.recycle()
            val bytes = stream.toByteArray()
            try {
                stream.close()
                return bytes
            } catch (e: Exception) {
                width = bmp.height
                height = bmp.height
            }
        }
    }
    fun shareUrl(flag: Int, context: Context, url: String) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        Log.i("分享地址",url)
        val msg = WXMediaMessage(webpage)
        val index=getIndex()
        msg.title = titles[index]
        // Flag 1 replaces the random title with fixed text, but the description still comes from
        // des[index].
        if (flag == 1) {
            msg.title = "到底是什么样的歌曲，好听又能赚钱呢？请你一起来猜歌名"}else{
            msg.title = titles[index]
        }
        msg.description = des[index]
        val thumb = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_share)
        msg.thumbData = squareBmpToByteArray(thumb, true)

        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // Flag 0 targets a chat session; any other value, including 1, goes to the timeline.
        req.scene = if (flag == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        App.mWxApi.sendReq(req)
    }
    //图片分享到朋友圈
    fun shareImageToWx(bmp: Bitmap) {
        val imageObject = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        //缩略图
        val result = Bitmap.createScaledBitmap(bmp, 112, 200, true)
        // Callers must not use bmp after this call.
        bmp.recycle()
        msg.thumbData = bmpToByteArray(result, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        App.mWxApi.sendReq(req)
    }

    /**
     * 将bitmap转为二进制数组
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)

        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * For example, "img" yields "img" followed by the millisecond time; null yields the time
     * alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }


}
