/*
 * Test doubles for the ad SDK. withAds swaps the holder's private manager field, by reflection,
 * for one whose createAdNative builds the caller's loader. The loaders then answer native or
 * splash requests without the network.
 */
package com.melrero.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.melrero.app.utils.TTAdManagerHolder

/** Runs [block] with the app's ad manager answering as the ad service of [loader] would. */
fun withAds(loader: (Context) -> TTAdNative, block: () -> Unit) {
    val field = TTAdManagerHolder::class.java.getDeclaredField("manager").apply { isAccessible = true }
    val real = field.get(TTAdManagerHolder)
    field.set(TTAdManagerHolder, object : TTAdManager() {
        override fun createAdNative(context: Context) = loader(context)
    })
    try {
        block()
    } finally {
        field.set(TTAdManagerHolder, real)
    }
}

/** Native ads that come without an image, answered on the main thread. */
class NoImageAds(context: Context) : TTAdNative(context) {
    override fun loadNativeAd(slot: AdSlot?, listener: NativeAdListener) {
        // Posting makes the answer arrive after loadNativeAd has returned, as a network answer
        // would.
        Handler(Looper.getMainLooper()).post {
            listener.onNativeAdLoad(listOf(object : TTNativeAd() {
                override fun getImageList() = emptyList<TTImage>()
            }))
        }
    }
}

/** Splash ads answered by [answer], which gets each request's listener. */
class SplashAds(context: Context, private val answer: (TTAdNative.SplashAdListener) -> Unit) : TTAdNative(context) {
    override fun loadSplashAd(slot: AdSlot?, listener: SplashAdListener, timeout: Int) = answer(listener)
}
