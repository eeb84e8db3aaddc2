/*
 * Title-less dialog with one button. The button dismisses the dialog first and then asks the
 * listener to claim the prize, so anything the listener opens appears with this dialog already
 * gone.
 */
package com.melrero.app.utils

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.Button
import com.melrero.app.R

/** 新用户奖励弹窗 */
class NewUserDialog(activity: Activity, private val listener: OnItemClickListener) : Dialog(activity) {

    interface OnItemClickListener {
        fun getNewUserPrize()
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.new_user_dialog)
        findViewById<Button>(R.id.btn_receive).setOnClickListener {
            dismiss()
            listener.getNewUserPrize()
        }
    }
}
