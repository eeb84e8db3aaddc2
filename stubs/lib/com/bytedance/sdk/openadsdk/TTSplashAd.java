// Stand-in for the ad SDK (not served on Maven Central): not the real SDK. A plain splash ad shown for one second.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private static final long SHOW_MILLIS = 1000;
    private final TextView splashView;

    TTSplashAd(Context context) {
        splashView = new TextView(context);
        splashView.setText("广告");
        splashView.setTextSize(32);
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(Color.rgb(25, 118, 210));
        splashView.setGravity(Gravity.CENTER);
    }

    public View getSplashView() {
        return splashView;
    }

    /** The ad counts as shown once someone listens, and its time is over a second later. */
    public void setSplashInteractionListener(final AdInteractionListener listener) {
        final int type = TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, type);
            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted whether or not the view was ever added to the screen, and onAdSkip never
                // runs, since this view lacks the SDK's skip button.
                listener.onAdShow(splashView, type);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, SHOW_MILLIS);
    }
}
