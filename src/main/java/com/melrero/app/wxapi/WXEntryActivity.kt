/*
 * Receives WeChat SDK callbacks. A successful SendAuth response is exchanged over HTTP on an I/O
 * thread for an access token and openid, and these are written to App's fields on the main thread.
 * Every other path, failures included, just finishes the activity.
 */
package com.melrero.app.wxapi

import android.app.Activity
import android.os.Bundle
import com.melrero.app.App
import com.melrero.app.http.RetrofitHelper
import com.melrero.app.rx.SchedulerUtils
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.reactivex.Observable
import okhttp3.Request

/**
 * WeChat's callback: a SendAuth response's code is exchanged at WeChat's OAuth endpoint for the
 * access token and openid, which LoginActivity logs in with when it resumes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent returns false when the intent is not a WeChat callback, so there is nothing
        // to wait for.
        if (!App.mWxApi.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(resp.code)
        } else {
            finish()
        }
    }

    private fun getAccessToken(code: String) {
        val url = RetrofitHelper.wxApiUrl() + "sns/oauth2/access_token?appid=" + App.WX_APP_ID +
                "&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code"
        Observable.fromCallable {
            // Runs blocking on the I/O scheduler; a failed call or a missing body goes to the
            // error handler below, which finishes without touching App.
            RetrofitHelper.client.newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        }.compose(SchedulerUtils.ioToMain()).subscribe({
            val json = JsonParser.parseString(it).asJsonObject
            // Both fields are written only when both keys are present, so an error reply leaves
            // the earlier values in place.
            if (json.has("openid") && json.has("access_token")) {
                App.openId = json.get("openid").asString
                App.access_token = json.get("access_token").asString
            }
            finish()
        }, { finish() })
    }
}
