/*
 * Checks what Main hands WeChat when the user shares, the face-to-face QR screen, the rules dialog
 * and the music toggle. loggedInMain signs a visitor in through SplashActivity, marks Main as
 * logged in with WeChat and swaps App.mWxApi for a proxy that records each sendReq in sent;
 * restore puts the earlier api back after every test. share opens the invite dialog and taps one
 * option, and qr reads a QR image's text with ZXing, so links are checked by content rather than
 * by pixels.
 */
package com.melrero.app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.melrero.app.stub.Host
import com.melrero.app.ui.activity.FaceToFaceActivity
import com.melrero.app.ui.activity.MainActivity
import com.melrero.app.ui.activity.SplashActivity
import com.melrero.app.utils.AppUtils
import com.melrero.app.utils.CommonUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    /**
     * Read as the test instance is built, before loggedInMain swaps in the proxy.
     */
    private val realApi = App.mWxApi
    /** What the app handed WeChat: the test plays WeChat's part by recording each request. */
    private val sent = mutableListOf<BaseReq>()

    @After
    fun restore() {
        App.mWxApi = realApi
    }

    private fun loggedInMain(): MainActivity {
        Host.start()
        val main = Host.next(Host.launch(SplashActivity::class.java)) as MainActivity
        main.setWxLogin(true)
        App.mWxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name == "sendReq") sent += args[0] as BaseReq
            // Answers true for boolean methods and 0 for int ones, so no primitive return type has
            // to unbox a null.
            when (method.returnType) { Boolean::class.javaPrimitiveType -> true; Int::class.javaPrimitiveType -> 0; else -> null }
        } as IWXAPI
        return main
    }

    /** Opens the share dialog from Main and taps [option] in it. */
    private fun share(main: MainActivity, option: Int) {
        main.findViewById<View>(R.id.btn_goto_invite).performClick()
        // Several dialogs may stay in the list; the last one still showing that holds the option
        // is used, and last() throws if none does.
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(option) != null }
                .findViewById<View>(option).performClick()
    }

    private fun qr(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Copies ARGB pixels row by row with a stride of one width, the layout RGBLuminanceSource
        // takes; decode throws NotFoundException when it finds no code.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun sharesInviteLinkPosterAndFaceToFaceCode() {
        val main = loggedInMain()
        val id = main.getMUserId()
        val titles = listOf(R.string.share_title1, R.string.share_title2, R.string.share_title3).map { main.getString(it) }
        // Chat and group shares both go to WXSceneSession and differ only by button, while the
        // circle share goes to the timeline.
        for ((option, scene) in listOf(R.id.btn_share_wechat to SendMessageToWX.Req.WXSceneSession,
                R.id.btn_share_group to SendMessageToWX.Req.WXSceneSession,
                R.id.btn_share_friend_circle to SendMessageToWX.Req.WXSceneTimeline)) {
            share(main, option)
            val req = sent.last() as SendMessageToWX.Req
            assertTrue(req.checkArgs())
            assertEquals(scene, req.scene)
            assertEquals("https://download.example/vdownload.html?userId=$id", (req.message.mediaObject as WXWebpageObject).webpageUrl)
            // Chat shares pick one of three titles, so only membership is checked.
            if (scene == SendMessageToWX.Req.WXSceneSession) assertTrue(req.message.title in titles)
            else assertEquals("到底是什么样的歌曲，好听又能赚钱呢？请你一起来猜歌名", req.message.title)
        }

        share(main, R.id.btn_code_invite)
        val poster = sent.last() as SendMessageToWX.Req
        // (no checkArgs here: Robolectric writes PNGs uncompressed, so the 112x200 thumb is over WeChat's 64 KB)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, poster.scene)
        val data = (poster.message.mediaObject as WXImageObject).imageData
        // The poster bytes are decoded and its QR is read, which checks the link the poster
        // carries.
        assertEquals("http://qr.example/wxAuthorization/wxAuthor.shtml?userId=$id", qr(BitmapFactory.decodeByteArray(data, 0, data.size)))

        share(main, R.id.btn_face_invite)
        val face = Host.next(main) as FaceToFaceActivity
        val code = face.findViewById<ImageView>(R.id.iv_code)
        val height = face.resources.displayMetrics.heightPixels
        assertTrue(height <= 1920)
        // Integer math: at 1920 px the margin is 1920 * 41 / 100 = 78720 / 100 = 787, with the
        // fraction dropped; the check above limits this to screens of at most that height.
        assertEquals(height * 41 / 100, (code.layoutParams as RelativeLayout.LayoutParams).topMargin)
        val bitmap = (code.drawable as BitmapDrawable).bitmap
        // The code is 140 dp wide, converted by the app's own dp2px, so the check holds at any
        // density.
        assertEquals(CommonUtil.dp2px(face, 140f), bitmap.width)
        assertEquals("http://qr.example/wxAuthorization/wxAuthor.shtml?userId=$id", qr(bitmap))
    }

    @Test
    fun showsRulesAndPausesAndResumesTheSong() {
        val main = loggedInMain()
        main.findViewById<View>(R.id.iv_rule).performClick()
        val rules = ShadowDialog.getLatestDialog()
        assertTrue(Host.screen(rules).contains("每答一题消耗1个音符"))
        rules.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(!rules.isShowing)

        // Waits for the song to start by itself, so the first tap pauses it.
        Host.until { AppUtils.getInstance().getPlayerStatus() }
        val status = main.findViewById<View>(R.id.contract_music_status)
        // The first tap pauses (false) and the second resumes (true); each checks the player flag
        // and which CD image is visible.
        for (playing in listOf(false, true)) {
            status.performClick()
            assertEquals(playing, AppUtils.getInstance().getPlayerStatus())
            assertEquals(if (playing) View.VISIBLE else View.GONE, main.findViewById<View>(R.id.iv_cd_play).visibility)
            assertEquals(if (playing) View.GONE else View.VISIBLE, main.findViewById<View>(R.id.iv_cd_stop).visibility)
        }
    }
}
