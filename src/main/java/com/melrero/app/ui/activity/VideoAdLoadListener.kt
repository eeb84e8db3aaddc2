/*
 * Load callbacks for a reward video: the loaded ad is stored on the activity with a playback
 * listener attached, and it is shown once cached; errors hide the loading indicator and log.
 */
package com.melrero.app.ui.activity

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * TTAdNative.RewardVideoAdListener 视频广告加载回调
 */
class VideoAdLoadListener(val activity: MainActivity, val codeId: String) :
        TTAdNative.RewardVideoAdListener {

    override fun onError(code: Int, msg: String?) {
        activity.hideLoading()
        Log.i(activity.TAG, "错误信息$msg")
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        Log.i(activity.TAG, "rewardVideoAd loaded")
        activity.mttRewardVideoAd = ad
        activity.mttRewardVideoAd?.setRewardAdInteractionListener(RewardVideoInteractionListener(this))
    }

    override fun onRewardVideoCached() {
        activity.hideLoading()
        Log.i(activity.TAG, "rewardVideoAd video cached")
        if (!activity.isFinishing) {
            activity.mttRewardVideoAd?.showRewardVideoAd(activity)
            // Clearing the field keeps the same ad from being shown twice; while the activity is
            // finishing, the ad stays stored and unshown.
            activity.mttRewardVideoAd = null
        }
    }
}
