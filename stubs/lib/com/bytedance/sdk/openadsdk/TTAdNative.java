// Stand-in for the ad SDK (not served on Maven Central): not the real SDK. Fills each request with one plain ad on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Collections;
import java.util.List;

public class TTAdNative {
    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ignores the slot and never calls onError; the SDK loads ads for the slot's code
                // over the network.
                listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd()));
            }
        });
    }

    /** The ad is at hand at once, so the timeout never runs out. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Never calls onError or onTimeout, which the SDK calls on failure or delay.
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }
}
