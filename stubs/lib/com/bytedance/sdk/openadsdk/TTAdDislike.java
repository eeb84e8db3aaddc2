// Stand-in for the ad SDK (not served on Maven Central): not the real SDK. The "not interested" choice of an ad.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }

    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    /** No list of reasons to pick from: the one reason is taken at once. */
    public void showDislikeDialog() {
        // Never calls onCancel; the SDK shows a dialog and waits.
        if (callback != null) {
            callback.onSelected(0, "不感兴趣");
        }
    }
}
