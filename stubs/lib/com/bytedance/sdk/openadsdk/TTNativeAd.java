// Stand-in for the ad SDK (not served on Maven Central): not the real SDK. One plain native ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final List<TTImage> imageList = Collections.singletonList(new TTImage(120, 80, Color.rgb(255, 183, 77)));
    private final TTImage icon = new TTImage(40, 40, Color.rgb(79, 195, 247));
    private final Bitmap adLogo = Bitmap.createBitmap(30, 14, Bitmap.Config.ARGB_8888);

    protected TTNativeAd() {
        adLogo.eraseColor(Color.GRAY);
    }

    public String getTitle() {
        // Fixed text for every ad; the SDK returns each ad's own.
        return "示例广告";
    }

    public String getDescription() {
        return "这是一条广告";
    }

    public String getButtonText() {
        return "查看详情";
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public TTImage getIcon() {
        return icon;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /** Only download ads use the activity; this ad opens a landing page. */
    public void setActivityForDownloadApp(Activity activity) {
    }

    /** Clicks on the click views and creative views go to the listener; the dislike view is left to the caller. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
        // Reported at once, even off screen; the SDK reports a show only once the ad view is
        // displayed.
        listener.onAdShow(this);
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }
}
