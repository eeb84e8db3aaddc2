/*
 * One timestamp is shared by every caller, so a tap on any button is refused within a second of
 * the last accepted tap.
 */
package com.melrero.app.utils

import android.os.SystemClock

object ButtonUtils {
    private var lastClickTime = 0L

    /** true when called again within 1 s of the last accepted call */
    fun isFastDoubleClick(): Boolean {
        val time = SystemClock.elapsedRealtime()
        val diff = time - lastClickTime
        // For example, taps at 5000 ms and 5600 ms give a diff of 600, so the second tap is
        // rejected and the stored time stays 5000; the very first call is always accepted.
        if (lastClickTime != 0L && diff in 0 until 1000) {
            return true
        }
        lastClickTime = time
        return false
    }
}
