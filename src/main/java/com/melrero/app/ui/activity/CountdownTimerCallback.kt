/*
 * Drives the activity's timer text: each tick writes the remaining time as hours:minutes:seconds
 * into tv_timer_status and decrements differDate, and at the end it zeroes differDate, cancels and
 * clears activity.timer and restores the status string.
 */
package com.melrero.app.ui.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.melrero.app.App
import com.melrero.app.R

class CountdownTimerCallback(
        private val activity: MainActivity,
        private val time: Int,
        millisInFuture: Long,
        countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * 3725000 ms remaining gives 3725 s, which is 1 hour, 2 minutes, 5 seconds.
     */
    override fun onTick(millisUntilFinished: Long) {
        var second = millisUntilFinished / 1000
        val hour = second / 3600
        second -= hour * 60 * 60
        val minute = second / 60
        second %= 60
        // Drops by exactly one per tick, whatever countDownInterval is.
        activity.differDate--
        val timerStatus = "${activity.formatTime(hour)}:${activity.formatTime(minute)}:${activity.formatTime(second)}"
        // The view is looked up on every tick and the update is skipped when the current layout
        // lacks it.
        if (activity.findViewById<View>(R.id.tv_timer_status) != null) {
            activity.findViewById<TextView>(R.id.tv_timer_status).text = timerStatus
        }
    }

    override fun onFinish() {
        activity.differDate = 0
        if (activity.timer != null) {
            activity.timer?.cancel()
        }
        activity.timer = null
        if (activity.findViewById<View>(R.id.tv_timer_status) != null) {
            activity.findViewById<TextView>(R.id.tv_timer_status)
                    .text = App.context.getText(R.string.status_get_tv)
        }
    }
}
