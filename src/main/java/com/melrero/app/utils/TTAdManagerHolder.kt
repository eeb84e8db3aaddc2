/*
 * Singleton set on first init; later init calls do nothing, and get throws if it is called before
 * init.
 */
package com.melrero.app.utils

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdManager

/**
 * Keeps the app's one ad manager; App.onCreate calls init before any screen asks for it.
 */
object TTAdManagerHolder {
    private var manager: TTAdManager? = null

    fun init(context: Context) {
        if (manager == null) manager = TTAdManager()
    }

    fun get(): TTAdManager = manager!!
}
