/*
 * Title-less update prompt whose only button closes the dialog and then asks the listener to start
 * the update; closing it any other way sends no callback.
 */
package com.melrero.app.utils

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.Button
import com.melrero.app.R

/** 版本更新提示弹窗 */
class UpdateVersionDialog(activity: Activity, private val listener: OnItemClickListener) : Dialog(activity) {

    interface OnItemClickListener {
        fun onUpdateVersion()
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.update_version_dialog)
        findViewById<Button>(R.id.btn_update).setOnClickListener {
            dismiss()
            listener.onUpdateVersion()
        }
    }
}
