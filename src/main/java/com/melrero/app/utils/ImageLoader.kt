/*
 * Loads a URL into an ImageView through Glide with a circle crop; a null url is passed to Glide
 * unchanged.
 */
package com.melrero.app.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object ImageLoader {
    /** 加载圆形图片 */
    fun loadCircle(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }
}
