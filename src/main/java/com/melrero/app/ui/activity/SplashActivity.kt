/*
 * Shows the launch splash screen: it either logs in a visitor or loads a splash ad, then opens the
 * main screen. A 300 ms Timer in start() picks the branch; the ad branch is posted to mHandler as
 * MSG_LOAD_AD, and handleMsg runs loadSplashAd. Every ad outcome sets mHasLoaded before calling
 * goToMainActivity, which navigates only when the visitor is logged in and mHasLoaded is true. A
 * delayed MSG_GO_MAIN posted in initData acts as a fallback, and onStop/onResume retry navigation
 * after the screen was left.
 */
package com.melrero.app.ui.activity

import android.os.Message
import android.util.Log
import android.view.View
import androidx.annotation.MainThread
import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.base.BaseActivity
import com.melrero.app.ext.showToast
import com.melrero.app.model.bean.DeviceProperties
import com.melrero.app.mvp.contract.SplashContract
import com.melrero.app.mvp.presenter.SplashPresenter
import com.melrero.app.utils.Base64
import com.melrero.app.utils.ButtonUtils
import com.melrero.app.utils.MFGT
import com.melrero.app.utils.NetRequestBean
import com.melrero.app.utils.TTAdManagerHolder
import com.melrero.app.utils.UUID
import com.melrero.app.utils.WeakHandler
import com.melrero.app.utils.XXTEA
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity(), SplashContract.View, WeakHandler.IHandler {

    private val TAG = "SplashActivity"

    /**
     * Set to true by each ad-load outcome (error, timeout, load); until then, goToMainActivity
     * does not navigate.
     */
    var mHasLoaded: Boolean = false

    override fun attachLayoutRes(): Int {
        return R.layout.activity_splash
    }

    /**
     * Becomes true once the activity stops, so a later onResume retries navigation instead of
     * leaving the splash on screen.
     */
    private var mForceGoMain: Boolean = false

    /**
     * Serves both as the delay of the MSG_GO_MAIN fallback and, converted to Int milliseconds, as
     * the SDK's ad-load timeout.
     */
    private val AD_TIME_OUT = 3000L
    private val MSG_GO_MAIN = 1
    private val MSG_LOAD_AD = 2
    private var mTTAdNative: TTAdNative? = null
    val mHandler = WeakHandler(this)

    private val presenter by lazy {
        SplashPresenter()
    }

    override fun initData() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        // After 3000 ms, handleMsg receives MSG_GO_MAIN and calls goToMainActivity, unless a
        // removeCallbacksAndMessages call has cleared it first.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT)
    }

    override fun initView() {
        presenter.attachView(this)
        StatusBarUtil.setColor(this, App.context.resources.getColor(R.color.trans))
    }

    override fun onResume() {
        super.onResume()
        // Navigates only for a logged-in visitor who returned after onStop, such as coming back
        // from a page opened by an ad click.
        if (isVisitorLogin() && mForceGoMain) {
            goToMainActivity()
        }
    }

    private fun visitorLogin() {
        Log.i(TAG, "开始请求")
        val properties = DeviceProperties("2.0.1", "YOUR_WECHAT_APP_ID")
        properties.setDeviceParams(UUID.getUUID())
        val requestBean = NetRequestBean(properties)
        // Request body: JSON, Base64-encoded, then XXTEA-encrypted
        val params =
            XXTEA.encryptStr(Base64.getBase64(Gson().toJson(requestBean).toString()))
        presenter.visitorLogin(params)
    }

    override fun onStop() {
        super.onStop()
        mForceGoMain = true
    }

    /**
     * Waits 300 ms on a Timer thread, then sends logged-in visitors to the ad via mHandler and
     * starts visitor login for the others.
     */
    override fun start() {
        Log.i(TAG, "start()")
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling inside run makes this a one-shot task and lets the Timer's thread
                // end.
                timer.cancel()
                if (isVisitorLogin()) {
                    mHandler.sendEmptyMessage(MSG_LOAD_AD)
                } else {
                    visitorLogin()
                }
            }
        }, 300)
    }

    override fun showNoUser() {

    }

    override fun showError(errMsg: String) {
        showToast(this, errMsg)
    }

    override fun hideLoading() {
        Log.i(TAG, "hideLoading()")
    }

    override fun showLoading() {
        Log.i(TAG, "showLoading()")
    }

    /**
     * Stores the login state and the user id, then opens the main screen directly, without the ad
     * and without the mHasLoaded check.
     */
    override fun visitorLoginSuccess(userId: Int) {
        Log.i(TAG, "userId:" + userId)
        setVisitorLogin(true)
        setMUserId(userId)
        MFGT.gotoMainActivity(this)
    }

    override fun visitorLoginFail() {

    }

    fun goToMainActivity() {
        Log.i(TAG, "跳转首页")
        // A navigation that ButtonUtils reports as too fast returns here, so callbacks arriving
        // close together navigate once; a call that can't navigate yet is not counted.
        if (isVisitorLogin() && mHasLoaded && ButtonUtils.isFastDoubleClick()) {
            return
        }
        // Clears any pending MSG_GO_MAIN or MSG_LOAD_AD, so a queued fallback cannot call this
        // again later.
        mHandler.removeCallbacksAndMessages(null)
        if (isVisitorLogin() && mHasLoaded) {
            // Example: onTimeout sets mHasLoaded, then calls here with a logged-in visitor; the
            // first call passes the double-click check, clears the container and opens the main
            // screen.
            splash_container.removeAllViews()
            MFGT.gotoMainActivity(this)
        }
    }

    /**
     * 加载开屏广告
     */
    private fun loadSplashAd() {
        Log.d(TAG, "加载广告 loadSplashAd()")
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        val adSlot = AdSlot.Builder().setCodeId("YOUR_SPLASH_AD_CODE_ID")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()
        // The last argument is the SDK's load timeout in milliseconds (3000).
        mTTAdNative?.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            @MainThread
            override fun onError(code: Int, message: String) {
                Log.d(TAG, message)
                mHasLoaded = true
                goToMainActivity()
            }

            @MainThread
            override fun onTimeout() {
                mHasLoaded = true
                goToMainActivity()
            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                Log.d(TAG, "开屏广告请求成功")
                mHasLoaded = true
                // The ad arrived, so the 3000 ms fallback is cancelled and cannot cut the ad
                // short; onAdSkip or onAdTimeOver navigates instead, or this call with no ad.
                mHandler.removeCallbacksAndMessages(null)
                if (ad == null) {
                    goToMainActivity()
                    return
                }
                //获取SplashView
                val splashView = ad.splashView
                splash_container.removeAllViews()
                splash_container.addView(splashView)
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        Log.d(TAG, "onAdClicked")
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        Log.d(TAG, "onAdShow")
                    }

                    override fun onAdSkip() {
                        Log.d(TAG, "跳转首页 onAdSkip")
                        goToMainActivity()
                    }

                    override fun onAdTimeOver() {
                        Log.d(TAG, "跳转首页 onAdTimeOver")
                        goToMainActivity()
                    }
                })
            }
        }, AD_TIME_OUT.toInt())
    }

    override fun handleMsg(msg: Message?) {
        // A null message throws here because of the !! operator.
        when (msg!!.what) {
            MSG_GO_MAIN -> {
                Log.i(TAG, "跳转首页  MSG_GO_MAIN")
                goToMainActivity()
            }
            MSG_LOAD_AD -> {
                loadSplashAd()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "销毁欢迎页")
        // Dropping queued messages keeps a delayed MSG_GO_MAIN from reaching the destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null)
        mTTAdNative = null
    }
}
