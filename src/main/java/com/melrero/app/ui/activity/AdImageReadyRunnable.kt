/*
 * Runs on the UI thread after the ad image loads, putting the drawable into the activity's ad
 * image view if present and then showing the ad.
 */
package com.melrero.app.ui.activity

import android.graphics.drawable.Drawable
import android.util.Log

/**
 * 广告图片切换到主线程
 */
class AdImageReadyRunnable(private val listener: AdImageRequestListener, private val resource: Drawable?) : Runnable {

    override fun run() {
        Log.i(listener.activity.TAG, "广告图片加载RIGHT thread:${Thread.currentThread()}")
        listener.activity.mAdImageView?.setImageDrawable(resource)

        listener.activity.showAdv(listener.ad)
    }
}
