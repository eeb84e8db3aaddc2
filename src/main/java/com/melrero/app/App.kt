/*
 * Sets up process-wide state when the app starts. It publishes the Application and its context
 * through the companion fields, creates the WeChat API handle and registers the app id with it,
 * then initialises the ad manager holder and the screen metrics. The lateinit fields throw if they
 * are read before onCreate has run.
 */
package com.melrero.app

import android.app.Application
import android.content.Context
import com.melrero.app.utils.DisplayManager
import com.melrero.app.utils.TTAdManagerHolder
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class App : Application() {

    companion object {
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        lateinit var context: Context
        lateinit var instance: App
        lateinit var mWxApi: IWXAPI
        // set by the WeChat callback activity once a login code is exchanged
        var openId = ""
        var access_token = ""
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        mWxApi.registerApp(WX_APP_ID)
        // TTAdManagerHolder.get throws until this init has run, so it must come before any screen
        // asks for the ad manager.
        TTAdManagerHolder.init(this)
        DisplayManager.init(this)
    }
}
