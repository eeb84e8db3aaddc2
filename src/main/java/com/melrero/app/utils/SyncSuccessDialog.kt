/*
 * Title-less dialog whose button closes it and notifies the listener. setMoney formats an amount
 * in 1/10000-yuan units, so 350000 is shown as 35.00. setMoney can run before show, because
 * setContentView in init has already created the views.
 */
package com.melrero.app.utils

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.melrero.app.R

/** 同步小程序成功弹窗：显示同步到的金额 */
class SyncSuccessDialog(activity: Activity, private val listener: OnItemClickListener) : Dialog(activity) {

    interface OnItemClickListener {
        fun onSyncSuccess()
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.sync_success_dialog)
        findViewById<Button>(R.id.btn_sync_ok).setOnClickListener {
            dismiss()
            listener.onSyncSuccess()
        }
    }

    fun setMoney(money: Int) {
        findViewById<TextView>(R.id.tv_sync_money).text = MathUtils.division(money)
    }
}
