/*
 * Playback callbacks for a reward video, tied to the VideoAdLoadListener that loaded it; only
 * video completion acts, and the rest only log. On completion the loader's code id picks the
 * request: one id sends an encrypted double-reward request through the presenter, and any other
 * calls netRequest(13).
 */
package com.melrero.app.ui.activity

import android.util.Log
import com.melrero.app.model.bean.DeviceProperties
import com.melrero.app.model.bean.SongUser
import com.melrero.app.utils.AppUtils
import com.melrero.app.utils.Base64
import com.melrero.app.utils.NetRequestBean
import com.melrero.app.utils.XXTEA
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.Gson

/**
 * TTRewardVideo激励视频交互
 */
class RewardVideoInteractionListener(private val loader: VideoAdLoadListener) : TTRewardVideoAd.RewardAdInteractionListener {

    override fun onAdShow() {
        Log.i(loader.activity.TAG, "rewardVideoAd show")
    }

    override fun onAdVideoBarClick() {
        Log.i(loader.activity.TAG, "rewardVideoAd bar click")
    }

    override fun onAdClose() {
        Log.i(loader.activity.TAG, "rewardVideoAd close")
    }

    override fun onVideoComplete() {
        if (loader.codeId == "928358692") {
            // The device record starts with fixed version and app id strings, and versionName is
            // then replaced with the installed version name.
            val deviceProperties = DeviceProperties("2.0.1", "YOUR_WX_APP_ID").apply {
                this.versionName = AppUtils.getInstance().getLocalVersionName(loader.activity)
            }
            val user = SongUser(loader.activity.ruId, loader.activity.mUserId)
            val bean = NetRequestBean(user, deviceProperties)
            // Encoding order is Gson JSON, then Base64, then XXTEA encryption of that string.
            val encrypt = XXTEA.encryptStr(Base64.getBase64(Gson().toJson(bean).toString()))
            loader.activity.mPresenter.getDoubleReward(encrypt)
        } else {
            loader.activity.netRequest(13)
        }

        Log.i(loader.activity.TAG, "rewardVideoAd complete")
    }

    override fun onVideoError() {
        Log.i(loader.activity.TAG, "rewardVideoAd error")
    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
        // The verification values are only logged, and the reward request does not depend on them.
        Log.i(loader.activity.TAG, "verify:$rewardVerify amount:$rewardAmount name:$rewardName")
    }

    override fun onSkippedVideo() {
        Log.i(loader.activity.TAG, "rewardVideoAd has onSkippedVideo")
    }
}
