/*
 * Glide listener for the ad image: on success it posts the drawable to the UI thread through
 * AdImageReadyRunnable, which sets it and shows the ad; on failure it only logs.
 */
package com.melrero.app.ui.activity

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bytedance.sdk.openadsdk.TTNativeAd

/**
 * 广告图片加载回调
 */
class AdImageRequestListener(val activity: MainActivity, val ad: TTNativeAd) : RequestListener<Drawable?> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
        Log.i(activity.TAG, "广告图片加载error")
        // Returning true marks the failure as handled, so Glide does not apply an error drawable
        // to the target.
        return true
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        Log.i(activity.TAG, "广告图片加载RIGHT")
        activity.runOnUiThread(AdImageReadyRunnable(this, resource))
        return false
    }
}
