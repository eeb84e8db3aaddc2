/*
 * Ad interaction callbacks that only log show, click and creative-button-click events with the ad
 * title under the "load ad" tag; a null ad logs nothing.
 */
package com.melrero.app.ui.activity

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeAd

/**
 * TTNativeAd.AdInteractionListener 穿山甲广告回调
 */
class AdInteractionLogger : TTNativeAd.AdInteractionListener {

    override fun onAdClicked(view: View, ad: TTNativeAd?) {
        ad?.let { Log.i("load ad", "广告" + it.title + "被点击") }
    }

    override fun onAdShow(ad: TTNativeAd?) {
        ad?.let { Log.i("load ad", "广告" + it.title + "展示") }
    }

    override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
        ad?.let { Log.i("load ad", "广告" + it.title + "被创意按钮被点击") }
    }
}
