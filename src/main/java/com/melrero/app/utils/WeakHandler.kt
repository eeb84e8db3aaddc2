/*
 * Main-looper Handler that forwards messages to its receiver only while the receiver is still
 * reachable; once the receiver is collected, messages are dropped without notice.
 */
package com.melrero.app.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/** 主线程 Handler，只弱引用接收者，避免泄漏页面 */
class WeakHandler(handler: IHandler) : Handler(Looper.getMainLooper()) {
    private val ref = WeakReference(handler)

    interface IHandler {
        fun handleMsg(msg: Message?)
    }

    override fun handleMessage(msg: Message) {
        ref.get()?.handleMsg(msg)
    }
}
