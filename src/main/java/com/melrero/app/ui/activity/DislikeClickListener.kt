/*
 * Opens the ad SDK's dislike dialog on click; a null TTAdDislike makes the click do nothing.
 */
package com.melrero.app.ui.activity

import android.view.View
import com.bytedance.sdk.openadsdk.TTAdDislike

/**
 * 穿山甲广告不感兴趣按钮点击监听器
 */
class DislikeClickListener(private val ttAdDislike: TTAdDislike?) : View.OnClickListener {
    override fun onClick(v: View) {
        ttAdDislike?.showDislikeDialog()
    }
}
