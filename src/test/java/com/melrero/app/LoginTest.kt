/*
 * Robolectric tests of WeChat login. A visitor who taps a Main button is sent to LoginActivity,
 * which needs the agreement box checked before it turns to WeChat. The test plays WeChat by
 * calling WXEntryActivity.onResp directly, which lets the activity fill App.openId and
 * App.access_token from the stub server. It then pauses and resumes the login screen so that it
 * logs in with them.
 */
package com.melrero.app

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.melrero.app.stub.Host
import com.melrero.app.stub.StubServer
import com.melrero.app.ui.activity.LoginActivity
import com.melrero.app.ui.activity.MainActivity
import com.melrero.app.ui.activity.SplashActivity
import com.melrero.app.ui.activity.UserAgreementActivity
import com.melrero.app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val server = Host.start()

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_prompt).text.toString()

    /** WeChat hands its callback activity a SendAuth response. */
    private fun wechatAnswers(errCode: Int, code: String? = null): WXEntryActivity =
            Robolectric.buildActivity(WXEntryActivity::class.java).create().get().apply {
                // onResp is called straight after create, bypassing handleIntent.
                onResp(SendAuth.Resp().also { it.errCode = errCode; it.code = code })
            }

    /** A visitor on Main taps a main-screen button and is sent to the login screen. */
    private fun loginFromMain(): Pair<MainActivity, ActivityController<LoginActivity>> {
        val main = Host.next(Host.launch(SplashActivity::class.java)) as MainActivity
        Host.until { main.findViewById<TextView>(R.id.tv_music_num).text.isNotEmpty() }
        main.findViewById<View>(R.id.iv_rule).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // setup drives the login screen to resumed, so a later pause().resume() runs onResume
        // again.
        return main to Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
    }

    @Test
    fun wechatLoginKeepsTheUserAndRefreshesMain() {
        val (main, controller) = loginFromMain()
        val login = controller.get()
        login.findViewById<View>(R.id.layout_wx_login).performClick()
        // Without the agreement checked, the tap only shows a toast.
        assertEquals(login.getString(R.string.please_agree_user_agreement), toast())
        login.findViewById<CheckBox>(R.id.check_agree).performClick()
        login.findViewById<View>(R.id.layout_wx_login).performClick()
        // Once the box is checked the toast changes to no_unload_wx, so the test plays WeChat's
        // part itself below.
        assertEquals(login.getString(R.string.no_unload_wx), toast())

        // WeChat refuses: nothing is set and the callback finishes
        val refused = wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED)
        Host.pump(300)
        assertTrue(refused.isFinishing)
        assertEquals("", App.openId)

        // WeChat grants a code; the callback exchanges it at the OAuth endpoint
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "code-${System.nanoTime()}")
        Host.until { App.openId.isNotEmpty() && App.access_token.isNotEmpty() }
        // this WeChat account already plays on another phone, with its own notes
        val account = StubServer.Account(server.users.size + 1, "other phone").apply { openId = App.openId; noteNum = 9 }
        server.users.add(account)

        // Pausing and resuming runs onResume again, where LoginActivity logs in with the fetched
        // token and openid.
        controller.pause().resume()
        Host.until { login.isFinishing }
        assertEquals(account.id, login.getMUserId())
        assertTrue(login.isWxLogin())
        // Login clears App.openId after using it.
        assertEquals("", App.openId)
        // Main got DataChange and reloaded the logged-in user
        Host.until { main.findViewById<TextView>(R.id.tv_music_num).text == "9" }

        // main-screen buttons no longer send the user to login
        main.findViewById<View>(R.id.iv_rule).performClick()
        // A logged-in tap starts no activity and shows a dialog instead.
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close) != null)
    }

    @Test
    fun agreementScreenShowsThePageAndGoesBack() {
        val login = loginFromMain().second.get()
        login.findViewById<TextView>(R.id.tv_user_agreement).performClick()
        val agreement = Host.next(login) as UserAgreementActivity
        val web = agreement.findViewById<WebView>(R.id.web_view)
        assertEquals("http://agreement.example/protocol.html", shadowOf(web).lastLoadedUrl)
        assertEquals(agreement.getString(R.string.user_agreement), agreement.findViewById<TextView>(R.id.tv_title).text.toString())
        agreement.findViewById<TextView>(R.id.back).performClick()
        // Back finishes the agreement screen.
        assertTrue(agreement.isFinishing)
    }
}
