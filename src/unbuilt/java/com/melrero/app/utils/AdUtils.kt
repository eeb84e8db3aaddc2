/*
 * Loads and shows three kinds of SDK ads through TTAdNative: a banner placed in a given
 * FrameLayout, an interstitial shown over a weakly held Activity, and a rewarded video. Each load
 * builds an AdSlot, passes a listener to the SDK, and does the rest in its callbacks. Banners and
 * interstitials are bound to an interaction listener and then rendered. The banner view is swapped
 * into the container, while the interstitial is shown once rendering succeeds. Interstitials share
 * the global App.isShow flag and the mTTAd field, and the rewarded video lives in mttRewardVideoAd
 * from load until it is cached and shown.
 */
package com.melrero.app.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.melrero.app.App
import com.melrero.app.mvp.contract.MainContract
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import java.lang.ref.WeakReference

class AdUtils {

    /**
     * Holds only the latest interstitial, since the banner code uses a local of the same name. It
     * is cleared on dismiss or render failure, but only while it still refers to the ad that fired
     * the callback.
     */
    private var mTTAd: TTNativeExpressAd? = null
    /**
     * Set in onRewardVideoLoad, read and then nulled in onRewardVideoCached, so it is non-null
     * only between those two callbacks.
     */
    var mttRewardVideoAd: TTRewardVideoAd? = null

    /**
     * @param codeId banner广告位id
     * @param mTTAdNative 获取广告实例
     * @param banner_container 广告容器
     */
    fun loadBannerExpressAd(
        codeId: String,
        mTTAdNative: TTAdNative?,
        banner_container: FrameLayout
    ) {
        // Asks for up to three banner ads 360dp wide, but onNativeExpressAdLoad uses only the
        // first one returned.
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            //期望个性化模板广告view的size,单位dp
            .setExpressViewAcceptedSize(360f, 0f)
            // 允许下载广告的大小
            .setImageAcceptedSize(640, 320)
            //设置广告类型
            .setNativeAdType(AdSlot.TYPE_BANNER)
            //请求广告数量
            .setAdCount(3)
            .build()
        // With a null ad instance nothing is requested and the container keeps whatever it already
        // shows.
        mTTAdNative?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {

            override fun onNativeExpressAdLoad(ttNativeExpressAds: List<TTNativeExpressAd>?) {
                // A null or empty result returns without touching the container, so an earlier
                // banner stays visible.
                if (ttNativeExpressAds == null || ttNativeExpressAds.size == 0) {
                    return
                }
                // A local value shadows the field, so banners are never stored on this object.
                val mTTAd = ttNativeExpressAds[0]
                // 30 * 1000 gives a 30000 ms carousel interval.
                mTTAd.setSlideIntervalTime(30 * 1000) // 设置轮播间隔 ms
                // The listener is bound before render() so that the render result reaches
                // onRenderSuccess.
                bindBannerAdListener(mTTAd, banner_container)
                mTTAd.render()
            }

            override fun onError(code: Int, message: String?) {
                Log.i("load error banner","load error : " + code + ", " + message)
                // On a load error the container is emptied, removing any earlier banner.
                banner_container.removeAllViews()
            }

        })
    }

    /**
     * Of the callbacks attached here, only a successful render changes the UI. A render failure
     * leaves the container as it was.
     */
    private fun bindBannerAdListener(
        ad: TTNativeExpressAd?,
        bannerContainer: FrameLayout
    ) {
        ad?.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
            }

            override fun onAdShow(view: View?, type: Int) {
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                Log.i("banner render success","渲染成功")
                // 返回view的宽高 单位 dp
                bannerContainer.removeAllViews()
                // Because removeAllViews runs first, the container holds only the newest rendered
                // banner view.
                bannerContainer.addView(view)
            }
        })
    }

    /**
     * 加载插屏广告
     * @param codeId String 广告位id
     * @param mContext 展示广告的Activity
     * @param mTTAdNative 广告实例
     */
    fun loadInteractionAd(
        codeId: String,
        mContext: WeakReference<Activity>,
        mTTAdNative: TTAdNative?
    ) {
        // App.isShow lets only one interstitial request run at a time. Every exit path (empty
        // result, load error, render success, render failure, dismiss) resets it; if one were
        // missed, no later interstitial would load. With no ad instance nothing is requested.
        if (App.isShow || mTTAdNative == null) {
            return
        }
        //设置为是否正在显示
        App.isShow = true
        // Requests a single 330 by 220 dp interstitial.
        val slot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            //请求广告数量
            .setAdCount(1)
            //期望模板广告view的size,单位dp
            .setExpressViewAcceptedSize(330f, 220f)
            .setImageAcceptedSize(640, 320)
            .build()
        mTTAdNative?.loadInteractionExpressAd(
            slot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    if (ads == null || ads.size == 0) {
                        App.isShow = false
                        return
                    }
                    // Stored in the field so that onAdDismiss and onRenderFail can check whether
                    // this is still the current ad.
                    mTTAd = ads[0]
                    bindInteractionAdListener(mTTAd, mContext)
                    mTTAd?.render()
                }

                override fun onError(code: Int, message: String?) {
                    App.isShow = false
                }
            })
    }

    private fun bindInteractionAdListener(ad: TTNativeExpressAd?, mContext: WeakReference<Activity>) {
        ad?.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {}

            override fun onAdShow(view: View?, type: Int) {}
            
            override fun onAdDismiss() {
                // The equality check keeps a newer ad stored by a later load from being dropped
                // when an older one is dismissed.
                if (mTTAd == ad) mTTAd = null //广告展示完成后释放资源
                App.isShow = false
            }

            // This shows the ad passed to bindInteractionAdListener, not whatever the mTTAd field
            // holds by then, so a later load that replaces the field doesn't change what is shown.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                //返回view的宽高，单位dp
                ad?.showInteractionExpressAd(mContext.get())
                // The flag is cleared once the show call returns rather than on dismiss, so
                // another request may start while this ad is on screen.
                App.isShow = false
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // This applies the same rule as on dismiss: only the ad that failed to render is
                // released.
                if (mTTAd == ad) mTTAd = null
                App.isShow = false
            }
        })
    }

    /**
     * 加载激励视频
     * @param codeId String
     * @param userId String 用户id
     * @param mContext WeakReference<Activity>
     */
    fun loadVideoAd(codeId: String,userId:String, mTTAdNative: TTAdNative?,
                    listener:MainContract.View,mContext: WeakReference<Activity>) {
        // Builds a portrait-sized request carrying a reward name and an amount of 1, plus the
        // caller's user id, for reward verification.
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(codeId) //激励视频广告位ID,竖版
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("金币")
            .setRewardAmount(1)
            .setUserID(userId)
            .setMediaExtra("media_extra")
            .setOrientation(1)
            .build()
        mTTAdNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                // The interaction listener is attached as soon as the ad arrives, before it is
                // cached or shown.
                mttRewardVideoAd = ad
                mttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        Log.i("load video","onAdShow")
                    }

                    override fun onAdVideoBarClick() {
                        Log.i("load video","onAdVideoBarClick")

                    }

                    override fun onVideoComplete() {
                        Log.i("load video","onVideoComplete")
                        // This is the only callback that notifies the view. It passes codeId so
                        // the caller can tell which slot finished, while skips, errors and reward
                        // verification are only logged.
                        listener.playVideoComplete(codeId)
                    }

                    override fun onVideoError() {
                        Log.i("load video","onVideoError")

                    }

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?
                    ) {
                        Log.i("load video","onRewardVerify")
                    }

                    override fun onSkippedVideo() {
                        Log.i("load video","onSkippedVideo")
                    }

                    override fun onAdClose() {

                    }

                })
            }

            override fun onError(code: Int, message: String?) {
                // A load failure is only logged. The view is not told, so it gets no
                // playVideoComplete call for this request.
                Log.i("load video","error code:" + code + ",error msg : " + message)
            }

            // Showing happens only after caching, and the field is nulled right away, so each
            // loaded video is shown from here at most once.
            override fun onRewardVideoCached() {
                //预加载成功回调
                mttRewardVideoAd?.showRewardVideoAd(
                    mContext.get(),
                    TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scenes_test"
                )
                mttRewardVideoAd = null
            }

        })
    }

}
