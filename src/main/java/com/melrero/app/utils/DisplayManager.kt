/*
 * Stores the application's DisplayMetrics once, so code that has no Context can ask for the screen
 * height in pixels.
 */
package com.melrero.app.utils

import android.content.Context
import android.util.DisplayMetrics

/** 屏幕尺寸，App 启动时 init */
object DisplayManager {
    private var metrics: DisplayMetrics? = null

    fun init(context: Context) {
        metrics = context.resources.displayMetrics
    }

    /** null until init */
    fun getScreenHeight(): Int? {
        return metrics?.heightPixels
    }
}
