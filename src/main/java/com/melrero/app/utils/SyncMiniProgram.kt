/*
 * Title-less dialog with two buttons; each one closes the dialog and then reports its status
 * number to the listener. Back or a tap outside closes it without any callback, because only the
 * buttons call onSyncMini.
 */
package com.melrero.app.utils

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.Button
import com.melrero.app.R

/** 同步小程序提示弹窗：0 去同步小程序，1 我是新用户 */
class SyncMiniProgram(activity: Activity, private val listener: OnItemClickListener) : Dialog(activity) {

    interface OnItemClickListener {
        fun onSyncMini(status: Int)
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.sync_mini_dialog)
        findViewById<Button>(R.id.btn_sync_mini).setOnClickListener {
            dismiss()
            listener.onSyncMini(0)
        }
        findViewById<Button>(R.id.btn_new_user).setOnClickListener {
            dismiss()
            listener.onSyncMini(1)
        }
    }
}
